/*
 * Shows a full-screen dialog that lists map rows through a ListDialogBaseAdapter and reports the
 * tapped row to up to two listeners before dismissing. config must run once after construction and
 * before any showView, since it sets the content view and creates mListView, mTitleTV and
 * mAdapter. Each showView overload ends in the four-argument form, which stores a caller tag, sets
 * the title and data, and shows the dialog. Item turns key/value pairs into maps under KEY and
 * VALUE for the Item-list overload.
 */
package com.meltano.mobileportal.ui.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.adapter.ListDialogBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewDialog extends Dialog {

    private ListView mListView;
    private TextView mTitleTV;
    private Context mContext;
    private ListDialogBaseAdapter mAdapter;

    /**
     * Variant of the click listener that also receives the row position.
     */
    public interface OnDailogItenLinstener {

        public void onDailogItenClick(int position, Map<String, Object> data, View view, Object tag);
    }

    @SuppressWarnings("deprecation")
    public ListViewDialog(Context context) {
        super(context, R.style.TmBgDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        // The window is centred and stretched to fill its parent both ways, so the layout's own
        // backdrop covers the screen.
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        this.mContext = context;

    }

    /**
     * A null adapter means a default ListDialogBaseAdapter built over mContext; calling config
     * again re-inflates the content and rebinds every view.
     */
    public ListViewDialog config(ListDialogBaseAdapter adpAdapter) {
        setContentView(R.layout.layout_listviewdialog);
        mListView = (ListView) findViewById(R.id.ld_listview);
        mListView.setOnItemClickListener(clickListener);
        if (adpAdapter != null) {
            this.mAdapter = adpAdapter;
        } else {
            this.mAdapter = new ListDialogBaseAdapter(this.mContext);
        }
        mListView.setAdapter(mAdapter);
        mTitleTV = (TextView) findViewById(R.id.ld_title);
        // A tap on the backdrop closes the dialog.
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Consumes every touch on the content panel, so none falls through to the views behind it.
        findViewById(R.id.contentview).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return this;
    }

    public ListViewDialog config() {
        return config(null);
    }

    /**
     * showKey is reused as the tag, so listeners get the key name back as tag.
     */
    public void showView(List<Map<String, Object>> listData, String showKey, String title) {
        this.showView(listData, showKey, title, showKey);
    }

    /**
     * A null list shows an empty dialog; each Item becomes a map, and KEY is passed as the key to
     * display.
     */
    public void showView(List<Item> list, String title, Object tag) {
        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
        if (list != null) {
            for (Item item : list) {
                listData.add(item.toMap());
            }
        }
        this.showView(listData, KEY, title, tag);
    }

    /**
     * Tag from the last showView call, handed unchanged to listeners with the tapped row.
     */
    private Object tag;

    public void showView(List<Map<String, Object>> listData, String showKey, String title, Object tag) {
        this.tag = tag;
        mTitleTV.setText(title);
        // Needs mAdapter and mTitleTV from config.
        mAdapter.setListData(listData, showKey);
        mAdapter.notifyDataSetChanged();
        super.show();
    }

    private OnDailogItenClickLinstener dailogItenClickLinstener;

    public void setDailogItenLinstener(OnDailogItenLinstener dailogItenLinstener) {
        this.dailogItenLinstener = dailogItenLinstener;
    }

    private OnDailogItenLinstener dailogItenLinstener;
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Both listeners fire when both are set: the one without a position first, then the
            // one with it.
            if (ListViewDialog.this.dailogItenClickLinstener != null) {
                ListViewDialog.this.dailogItenClickLinstener.onDailogItenClick(
                        mAdapter.getItem(position), view, tag);
            }
            if (ListViewDialog.this.dailogItenLinstener != null) {
                ListViewDialog.this.dailogItenLinstener.onDailogItenClick(position,
                        mAdapter.getItem(position), view, tag);
            }
            // Dismisses after every tap, even when no listener is set.
            dismiss();
        }
    };

    public void setDailogItenClickLinstener(OnDailogItenClickLinstener dailogItenClickLinstener) {
        this.dailogItenClickLinstener = dailogItenClickLinstener;
    }

    public static interface OnDailogItenClickLinstener {

        public void onDailogItenClick(Map<String, Object> data, View view,
                Object tag);
    }

    /**
     * Map keys used by Item.toMap; KEY is also the display key for the Item-list showView.
     */
    public final static String KEY = "key";

    public final static String VALUE = "value";

    public static class Item {

        private String key;

        private String value;

        public Item(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Builds a new map on each call, e.g. new Item("a", "b") gives {key=a, value=b}.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(KEY, this.key);
            map.put(VALUE, this.value);
            return map;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
