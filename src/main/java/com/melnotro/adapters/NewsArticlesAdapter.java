/*
 * Shows a list of ArticleItem objects as list rows, each with a heading, a description and a
 * picture. The constructor keeps a reference to the caller's list rather than a copy, and getCount
 * reads that list's size on every call. For each position, getView inflates news_item_row and
 * renders the heading and description text as HTML. It then passes the shared Volley image loader
 * to the row's NetworkImageView, which loads a picture whose address is built from the article
 * code.
 */
package com.melnotro.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.melnotro.R;
import com.melnotro.base.Constants;
import com.melnotro.models.ArticleItem;
import com.melnotro.volley.VolleySingleton;

import java.util.ArrayList;

public class NewsArticlesAdapter extends BaseAdapter{
	Context mContext;
    LayoutInflater mInflater;
    ArrayList<ArticleItem> mItems;
    /**
     * These fields are overwritten on every getView call, so they refer only to the most recently
     * built row.
     */
    TextView heading,description;
    NetworkImageView image;

    public NewsArticlesAdapter(Context c, ArrayList<ArticleItem> items) {
        mContext = c;
        mItems = items;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and 0 from getItemId, so callers must read articles from
        // the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call; convertView is not reused.

        //Inflate view and get references on views
        View rowView = mInflater.inflate(R.layout.news_item_row, parent, false);
        image=rowView.findViewById(R.id.image);
        heading=rowView.findViewById(R.id.heading);
        description=rowView.findViewById(R.id.news_description);
        
        heading.setText(Html.fromHtml(mItems.get(position).getArticleHead()));
        description.setText(Html.fromHtml(mItems.get(position).getArticleDescription()));
        
        // The address is API_GET_IMAGE, then "full", then the article code, then ".jpg"; a code of
        // 123 gives ".../images/news/full123.jpg".
        image.setImageUrl(Constants.API_GET_IMAGE+"full"+mItems.get(position).getArticleCode()+".jpg",VolleySingleton.getInstance(mContext).getImageLoader());
        return rowView;
    }

}
