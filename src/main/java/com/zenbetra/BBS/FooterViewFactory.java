/*
 * Builds a footer view for forum lists. Each getNewInstance call makes a factory bound to one
 * Context. Each getFooterView call inflates a fresh layout whose image button shows the given
 * drawable and runs the given click listener.
 */
package com.zenbetra.BBS;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbetra.dapp.R;

public class FooterViewFactory {
    private Context mContext;
    private FooterViewFactory footerView;

    private FooterViewFactory(Context context) {
        mContext = context;
    }

    public static FooterViewFactory getNewInstance(Context context) {
        return new FooterViewFactory(context);
    }


    public View getFooterView(int drawableResId, View.OnClickListener onClickListener) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params declared on the root are dropped and the view
        // comes back unattached.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_bbs_footer_view, null);


        ImageView imageButton = (ImageView) view.findViewById(R.id.gendor_footer_image_button_iv);
        imageButton.setOnClickListener(onClickListener);
        imageButton.setImageResource(drawableResId);

        view.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        return view;
    }
}
