/*
 * Header with three tappable panels, each tied to one fixed security code, that show that
 * security's latest quote. The constructor inflates the layout into this view and wires the three
 * panels to onClick. onClick opens StockDetailActivity with the code, market, name and type of the
 * tapped panel. refreshData walks the stocks it is given and fills the matching panel with name,
 * price, change, percentage and an up or down colour and arrow. Stocks with any other code are
 * skipped, and a panel with no matching stock keeps its previous contents.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;
import com.melreno.quote.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListHeadView extends LinearLayout implements View.OnClickListener {
    private LinearLayout viewContainer;
    private Activity activity;
    private List<String[]> specDatas = null;
    /**
     * These five arrays are parallel: in refreshData, index 0 belongs to code "000001", 1 to
     * "399001" and 2 to "399006", so the order must stay aligned across all of them.
     */
    private int[] title_id = {R.id.menu1_title,R.id.menu2_title,R.id.menu3_title};
    private int[] price_id = {R.id.menu1_price,R.id.menu2_price,R.id.menu3_price};
    private int[] desc1_id = {R.id.menu1_desc1,R.id.menu2_desc1,R.id.menu3_desc1};
    private int[] desc2_id = {R.id.menu1_desc2,R.id.menu2_desc2,R.id.menu3_desc2};
    private int[] arrow_id = {R.id.menu1_arrow,R.id.menu2_arrow,R.id.menu3_arrow};
    /**
     * Holds the last list passed to refreshData; the reference is replaced, not copied.
     */
    private List<Stock> datasm = new ArrayList<Stock>();

    public ExpandableListHeadView(Activity context,List<String[]> specDatas) {
        super(context);
        this.activity = context;
        this.specDatas = specDatas;
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view and returns this, so
        // viewContainer is the header itself.
        viewContainer = (LinearLayout) inflater.inflate(R.layout.expandable_headview,this);
        LinearLayout head_menu1 = (LinearLayout)viewContainer.findViewById(R.id.head_menu1);
        LinearLayout head_menu2 = (LinearLayout)viewContainer.findViewById(R.id.head_menu2);
        LinearLayout head_menu3 = (LinearLayout)viewContainer.findViewById(R.id.head_menu3);
        head_menu1.setOnClickListener(this);
        head_menu2.setOnClickListener(this);
        head_menu3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three panel ids match a case; any other view id starts nothing.
        int id = v.getId();
        Intent intent = new Intent();
        intent.setClass(activity, StockDetailActivity.class);
        switch(id){
            case R.id.head_menu1:
                intent.putExtra("stockCode","000001");
                // Market is 1 for this code and 0 for the other two panels; type is 7 for all
                // three.
                intent.putExtra("market",1);
                intent.putExtra("stockname","上证指数");
                intent.putExtra("type",7);
                activity.startActivity(intent);
                break;
            case R.id.head_menu2:
                intent.putExtra("stockCode","399001");
                intent.putExtra("market",0);
                intent.putExtra("stockname","深证成指");
                intent.putExtra("type",7);
                activity.startActivity(intent);
                break;
            case R.id.head_menu3:
                intent.putExtra("stockCode","399006");
                intent.putExtra("market",0);
                intent.putExtra("stockname","创业板指");
                intent.putExtra("type",7);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * A null or empty list leaves every panel unchanged; if a code appears twice, the later stock
     * overwrites the earlier one.
     */
    public void refreshData(List<Stock> datasm) {
        this.datasm = datasm;
        if (datasm != null && datasm.size() > 0) {
            for (int i = 0; i < datasm.size(); i++) {
                Stock stock = datasm.get(i);
                String stkcode = stock.getZqdm();
                String stkname = stock.getZqjc();
                double zjcj = stock.getZjcj();
                double zd = stock.getZd();
                double zf = stock.getZf();

                // The sign of zf alone picks the style; a zero change falls into the else branch
                // and shows green with no '+'.
                if(stkcode!=null && stkcode.equals("000001")){

                    TextView title_view = (TextView)viewContainer.findViewById(title_id[0]);
                    TextView price_view = (TextView)viewContainer.findViewById(price_id[0]);
                    TextView desc1_view = (TextView)viewContainer.findViewById(desc1_id[0]);
                    TextView desc2_view = (TextView)viewContainer.findViewById(desc2_id[0]);
                    ImageView arrow_view = (ImageView)viewContainer.findViewById(arrow_id[0]);
                    title_view.setText(stkname);

                    if(zf>0){
                        price_view.setText(Utils.dataFormation(zjcj,1));
                        price_view.setTextColor(this.getResources().getColor(R.color.red));
                        desc1_view.setText("+"+Utils.dataFormation(zd,1));
                        // zf is treated as a fraction, so 0.0123 passes 1.23 to
                        // Utils.dataFormation before "%" is appended.
                        desc2_view.setText("+"+Utils.dataFormation(zf*100,1)+"%");
                        arrow_view.setImageResource(R.drawable.module_red);
                    }else{
                        price_view.setText(Utils.dataFormation(zjcj,1));
                        price_view.setTextColor(this.getResources().getColor(R.color.green));
                        desc1_view.setText(Utils.dataFormation(zd,1));
                        desc2_view.setText(Utils.dataFormation(zf*100,1)+"%");
                        arrow_view.setImageResource(R.drawable.module_green);
                    }
                }else if(stkcode!=null && stkcode.equals("399001")){
                    TextView title_view = (TextView)viewContainer.findViewById(title_id[1]);
                    TextView price_view = (TextView)viewContainer.findViewById(price_id[1]);
                    TextView desc1_view = (TextView)viewContainer.findViewById(desc1_id[1]);
                    TextView desc2_view = (TextView)viewContainer.findViewById(desc2_id[1]);
                    ImageView arrow_view = (ImageView)viewContainer.findViewById(arrow_id[1]);
                    title_view.setText(stkname);

                    if(zf>0){
                        price_view.setText(Utils.dataFormation(zjcj,1));
                        price_view.setTextColor(this.getResources().getColor(R.color.red));
                        desc1_view.setText("+"+Utils.dataFormation(zd,1));
                        desc2_view.setText("+"+Utils.dataFormation(zf*100,1)+"%");
                        arrow_view.setImageResource(R.drawable.module_red);
                    }else{
                        price_view.setText(Utils.dataFormation(zjcj,1));
                        price_view.setTextColor(this.getResources().getColor(R.color.green));
                        desc1_view.setText(Utils.dataFormation(zd,1));
                        desc2_view.setText(Utils.dataFormation(zf*100,1)+"%");
                        arrow_view.setImageResource(R.drawable.module_green);
                    }
                }else if(stkcode!=null && stkcode.equals("399006")){

                    TextView title_view = (TextView)viewContainer.findViewById(title_id[2]);
                    TextView price_view = (TextView)viewContainer.findViewById(price_id[2]);
                    TextView desc1_view = (TextView)viewContainer.findViewById(desc1_id[2]);
                    TextView desc2_view = (TextView)viewContainer.findViewById(desc2_id[2]);
                    ImageView arrow_view = (ImageView)viewContainer.findViewById(arrow_id[2]);
                    title_view.setText(stkname);

                    if(zf>0){
                        price_view.setText(Utils.dataFormation(zjcj,1));
                        price_view.setTextColor(this.getResources().getColor(R.color.red));
                        desc1_view.setText("+"+Utils.dataFormation(zd,1));
                        desc2_view.setText("+"+Utils.dataFormation(zf*100,1)+"%");
                        arrow_view.setImageResource(R.drawable.module_red);
                    }else{
                        price_view.setText(Utils.dataFormation(zjcj,1));
                        price_view.setTextColor(this.getResources().getColor(R.color.green));
                        desc1_view.setText(Utils.dataFormation(zd,1));
                        desc2_view.setText(Utils.dataFormation(zf*100,1)+"%");
                        arrow_view.setImageResource(R.drawable.module_green);
                    }
                }
            }
        }
    }
}
