/*
 * List adapter that shows goods with a picture, name, description and price, and opens
 * ShowGoodsActivity for an item when its buy button is pressed. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. On each call it rebinds every field, including the
 * button listener.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.R;
import com.garnevio.app.activity.ShowGoodsActivity;
import com.garnevio.app.bean.HaGoods;
import com.garnevio.app.component.WebImageView;

import java.util.List;

/**
 * 用于在ListView显示商品列表的适配器
 */
public class GoodsListViewAdapter extends BaseAdapter {
    /**
     * Protected so a subclass can read the context and items directly.
     */
    protected Context context;
    protected List<HaGoods> list;

    public GoodsListViewAdapter(Context context, List<HaGoods> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the goods object at that position, while getItemId returns the index; an index
     * outside the list throws.
     */
    @Override
    public HaGoods getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final HaGoods haGoods = list.get(i);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);

            holder.goodsPic = (WebImageView) convertView.findViewById(R.id.goods_pic);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsIntro = (TextView) convertView.findViewById(R.id.goods_intro);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            holder.goodsBuy = (Button) convertView.findViewById(R.id.iv_buy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image URL is the application base URL followed by the item's picture path.
        holder.goodsPic.load(BaseApplication.HTTP_BASE_URL+haGoods.getPic(), R.drawable.default_bad_pic);
        holder.goodsName.setText(haGoods.getName());
        holder.goodsIntro.setText(haGoods.getMs());
        // The price goes through the tip_like_price format string; a null price throws
        // NullPointerException on toString().
        holder.goodsPrice.setText(context.getString(R.string.tip_like_price, haGoods.getPrice().toString()));

        // A new listener replaces the old one on each bind, so a recycled row's button opens the
        // goods now shown in it, passed as the "haGoods" extra.
        holder.goodsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ShowGoodsActivity.class);
                intent.putExtra("haGoods",haGoods);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        WebImageView goodsPic;
        TextView goodsName;
        TextView goodsIntro;
        TextView goodsPrice;
        Button goodsBuy;
    }
}
