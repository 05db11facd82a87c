/*
 * Displays one market index as a name, price, change and delta, colouring the numeric texts and
 * choosing an arrow from the sign of delta. The views are inflated and looked up once in the
 * constructor, after which refreshIndexBlock can be called repeatedly to update them.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;

public class IndexBlock extends LinearLayout
{
    private ImageView m_arrowImg = null;
    private TextView m_indexChange = null;
    private TextView m_indexDelta = null;
    private TextView m_indexName = null;
    private TextView m_indexPrice = null;

    public IndexBlock(Context paramContext)
    {
        this(paramContext, null);
    }

    public IndexBlock(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        LayoutInflater.from(paramContext).inflate(R.layout.quote_home_index, this, true);
        m_indexName = ((TextView)findViewById(R.id.index_block_index_name));
        m_arrowImg = ((ImageView)findViewById(R.id.index_block_arena_arrow));
        m_indexPrice = ((TextView)findViewById(R.id.index_block_index_price));
        m_indexChange = ((TextView)findViewById(R.id.index_block_index_changes));
        m_indexDelta = ((TextView)findViewById(R.id.index_block_index_delta));
    }

    /**
     * The texts are shown exactly as passed; only delta is parsed, and only to pick the colour.
     */
    public void refreshIndexBlock(String name,String price,String change,String delta){
        m_indexName.setText(name);
        m_indexPrice.setText(price);
        m_indexChange.setText(change);
        m_indexDelta.setText(delta);
        double _delta = 0;
        try{
            // A null or non-numeric delta throws here, is caught and leaves _delta at 0, so the
            // block shows white with the no-change arrow.
            _delta =  Double.parseDouble(delta);
        }catch(Exception e){
            e.printStackTrace();
        }
        // For example delta "-12.5" parses below zero and turns price, change and delta green with
        // the down arrow, while "3.2" turns them red with the up arrow; the name text keeps its
        // colour.
        if (_delta > 0){
            //涨
            m_indexPrice.setTextColor(Color.RED);
            m_indexChange.setTextColor(Color.RED);
            m_indexDelta.setTextColor(Color.RED);
            m_arrowImg.setImageResource(R.drawable.arrow_red_up);
        }else if(_delta < 0){
            //跌
            m_indexPrice.setTextColor(Color.GREEN);
            m_indexChange.setTextColor(Color.GREEN);
            m_indexDelta.setTextColor(Color.GREEN);
            m_arrowImg.setImageResource(R.drawable.arrow_green_down);
        }else{
            //平，白色
            m_indexPrice.setTextColor(Color.WHITE);
            m_indexChange.setTextColor(Color.WHITE);
            m_indexDelta.setTextColor(Color.WHITE);
            m_arrowImg.setImageResource(R.drawable.arrow_nochange);
        }
        
    }
}
