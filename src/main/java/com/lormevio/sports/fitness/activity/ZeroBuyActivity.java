/*
 * Zero-cost purchase page that reuses WebActivity to load the activity URL and sets the window
 * title to the product's name.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.sports.fitness.data.response.VIPProduct;

/**
 * 描述:零元购活动页, 网页展示活动地址, 标题为商品名
 */
public class ZeroBuyActivity extends WebActivity {

    public static void start(Context context, String zeroBuyUrl, VIPProduct product) {
        Intent intent = new Intent(context, ZeroBuyActivity.class);
        // Uses the same "url" key that WebActivity reads, which is what lets the inherited
        // onCreate load this page.
        intent.putExtra("url", zeroBuyUrl);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VIPProduct product = (VIPProduct) getIntent().getSerializableExtra("product");
        // Without a product, the default title stays.
        if (product != null) {
            setTitle(product.getName());
        }
    }
}
