/*
 * Lays out childMenuData as a vertical stack of rows, three cells per row, with each cell showing
 * five strings from its entry. Tapping any cell opens StockTableActivity with no extras, whichever
 * cell was tapped.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.fragment.home.StockTableActivity;

public class ExpandableListSpecCellView extends LinearLayout {

    private String[][] childMenuData;
    private Activity actionBarActivity;

    public ExpandableListSpecCellView(Activity context,String[][] childMenuData) {
        super(context);
        this.childMenuData = childMenuData;
        this.actionBarActivity = context;
        init(context);
    }

    private void init(Context context){
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout viewContainer = (LinearLayout) inflater.inflate(R.layout.expandable_list_spec_container, null);
        // -1 is MATCH_PARENT for width and height, and a weight of 1 splits each row's width
        // evenly among its cells.
        LayoutParams layoutParams = new LayoutParams(-1,-1,1.0f);

        // three cells per row
        for(int i=0;i<childMenuData.length;i++){
            // A new row starts at i = 0, 3, 6 and so on; for example, 7 entries give rows of 3, 3
            // and 1 cells, and no entries give no rows.
            if(i%3==0){
                viewContainer = (LinearLayout) inflater.inflate(R.layout.expandable_list_spec_container, null);
                addView(viewContainer);
            }
            View item = inflater.inflate(R.layout.expandable_list_spec_item,null);
            TextView titleLabel = (TextView)item.findViewById(R.id.title_label);
            TextView priceLabel = (TextView)item.findViewById(R.id.price_label);
            TextView descLabel = (TextView)item.findViewById(R.id.desc_label);
            TextView num1Label = (TextView)item.findViewById(R.id.num1_label);
            TextView num2Label = (TextView)item.findViewById(R.id.num2_label);
            // Each entry needs at least five strings: title, description, price, then two numbers,
            // in that index order.
            String[] data = childMenuData[i];
            titleLabel.setText(data[0]);
            priceLabel.setText(data[2]);
            descLabel.setText(data[1]);
            num1Label.setText(data[3]);
            num2Label.setText(data[4]);
            // The listener ignores which cell was tapped, so every cell opens the same screen.
            item.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(actionBarActivity, StockTableActivity.class);
                    actionBarActivity.startActivity(intent);
                }
            });

            viewContainer.addView(item,layoutParams);
        }
    }
}
