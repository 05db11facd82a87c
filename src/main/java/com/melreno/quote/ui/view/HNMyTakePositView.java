/*
 * Shows one stock holding in a dialog: the constructor keeps the hold date, stock code and product
 * id, and onCreate sizes the window, binds the text views, then posts a hold-detail request whose
 * result listener fills those views. The request body is built from the saved user id plus the
 * three constructor values. A reply is shown only when its code is 0; any other code shows a short
 * toast, and parse failures are only printed. The context passed in must be an Activity, since
 * onCreate casts it to read the display size.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;

import org.json.JSONObject;

//  持仓详细

public class HNMyTakePositView extends Dialog {
    private Context context;
    private TextView tv_close;
    private TextView tv_stockDetail_name, tv_stockDetail_code, tv_stockDetail_account, tv_stockDetail_price,
            tv_stockDetail_position, tv_stockDetail_mark, tv_stockDetail_break, tv_stockDetail_rechare;
    /**
     * These three values are fixed at construction and sent as hold_date, stock_code and id in the
     * request body.
     */
    private String holdDate;
    private String code;
    private String productCode;


    public HNMyTakePositView(Context context, String holdDate, String code, String productCode) {
        super(context, R.style.SecurityQuitdialog);
        this.context = context;
        this.holdDate = holdDate;
        this.code = code;
        this.productCode = productCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_item_mypositon_detail);
        // Reads the display width from the host Activity so the dialog can be 80 percent of it,
        // e.g. 1080 px gives an 864 px wide dialog; a context that is not an Activity fails this
        // cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (dm.widthPixels * 0.8);
        // Shifts the window 80 px from its gravity position.
        params.y = 80;
        dialogWindow.setAttributes(params);
        // Views are bound before setData starts the request because the result listener writes
        // into them, and setListener needs tv_close.
        initView();
        setData();
        setListener();
    }

    private void initView() {
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_stockDetail_name = (TextView) findViewById(R.id.stockDetail_name);
        tv_stockDetail_code = (TextView) findViewById(R.id.stockDetail_code);
        tv_stockDetail_account = (TextView) findViewById(R.id.stockDetail_account);
        tv_stockDetail_price = (TextView) findViewById(R.id.stockDetail_price);
        tv_stockDetail_position = (TextView) findViewById(R.id.stockDetail_position);
        tv_stockDetail_mark = (TextView) findViewById(R.id.stockDetail_mark);
        tv_stockDetail_break = (TextView) findViewById(R.id.stockDetail_break);
        tv_stockDetail_rechare = (TextView) findViewById(R.id.stockDetail_rechare);

    }

    private void setData() {
        getHoldDetail();
    }

    private void setListener() {
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    /**
     * Builds the request body as a JSON object of four string fields and hands it to
     * HNWebServiceTask; this method returns at once, and the views change only when onGetResult
     * runs. A call made before onCreate would leave the text view fields null when the result
     * arrives.
     */
    public void getHoldDetail() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setMicroAgeUrl("rest/userholds/holdDetail");
        // With HTML escaping off, characters such as < or = in the values go into the JSON as they
        // are rather than as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        HashMap<String, String> map = new HashMap<>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("hold_date", holdDate);
        map.put("stock_code", code);
        map.put("id", productCode);
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // This local code hides the stock code field inside the listener; it is the
                    // reply status, and only 0 counts as success.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The data member is read as a string and parsed again, so it may be a
                        // nested object or a JSON text holding one.
                        String data = jsonObject.getString("data");
                        JSONObject json = new JSONObject(data);
                        tv_stockDetail_name.setText(json.getString("stock_name"));
                        tv_stockDetail_code.setText(json.getString("stock_code"));
                        // Labels and keys do not line up by name: account shows hold_amount, price
                        // shows cost, position shows price, mark shows hold_price, break shows
                        // profit and rechare shows trade_market.
                        tv_stockDetail_account.setText(json.getString("hold_amount"));
                        tv_stockDetail_price.setText(json.getString("cost"));
                        tv_stockDetail_position.setText(json.getString("price"));
                        tv_stockDetail_mark.setText(json.getString("hold_price"));
                        tv_stockDetail_break.setText(json.getString("profit"));
                        tv_stockDetail_rechare.setText(json.getString("trade_market"));

                    } else {
                        Toast.makeText(getContext(), "抱歉,暂无数据!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    // A missing key or malformed reply ends here, keeping the views filled so far
                    // and showing no toast.
                    e.printStackTrace();
                }

            }
        };
        HNWebServiceTask task = new HNWebServiceTask(getContext());
        task.executeProxy(params);
    }
}
