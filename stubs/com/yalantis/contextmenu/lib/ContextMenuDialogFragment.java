// Stand-in for the Yalantis context menu library, which no registry here serves: a dialog that
// lists the menu's rows; a tap closes it and reports the row to the click listener, a long press
// reports it to the long click listener.
package com.yalantis.contextmenu.lib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

public class ContextMenuDialogFragment extends DialogFragment {

    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private MenuParams menuParams = new MenuParams();
    private OnMenuItemClickListener itemClickListener;
    private OnMenuItemLongClickListener itemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.menuParams = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(menuParams.isClosableOutside());
        float density = getResources().getDisplayMetrics().density;
        int rowHeight = menuParams.getActionBarSize() > 0 ? menuParams.getActionBarSize() : (int) (56 * density);
        // The rows are added at once and show with no animation, unlike the library, which
        // animates its menu items in and out.
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuParams.getMenuObjects().size(); i++) {
            MenuObject menuObject = menuParams.getMenuObjects().get(i);
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(menuObject.getBgColor());
            ImageView image = new ImageView(getActivity());
            if (menuObject.getBitmap() != null) {
                image.setImageBitmap(menuObject.getBitmap());
            } else if (menuObject.getResource() != 0) {
                image.setImageResource(menuObject.getResource());
            }
            row.addView(image, new LinearLayout.LayoutParams(rowHeight, rowHeight));
            TextView text = new TextView(getActivity());
            text.setText(menuObject.getTitle());
            // The text is always white here, whereas the library's menu objects carry their own
            // text colour.
            text.setTextColor(0xFFFFFFFF);
            text.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.addView(text);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onMenuItemClick(v, position);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onMenuItemLongClick(v, position);
                    }
                    return true;
                }
            });
            list.addView(row);
        }
        return list;
    }
}
