/*
 * Wraps a ListView and a no-data TextView, inflated from view_person_base_list, in one
 * LinearLayout, and showDataView switches between them. Most setters forward either to the inner
 * ListView or to the ProgramListAdapter passed in through setAdapter. Calls that go to the
 * adapter, setEditing and setOnDelItemListener, do nothing until an adapter has been set, so
 * setAdapter has to come first. Touches that reach this layout itself go to the listener from
 * setmOnTouchListener, and only while the no-data text is showing; setOnTouchListener instead
 * attaches its listener to the ListView.
 */
package com.huawei.android.mediawork.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.ProgramListAdapter;

public class ProgramListView extends LinearLayout {

    private static final String TAG = ProgramListView.class.getSimpleName();

    private ListView mListView;

    /**
     * Receives touches from onTouchEvent while the empty-state text is visible. It is a different
     * listener from the one that setOnTouchListener puts on the ListView.
     */
    private OnTouchListener mOnTouchListener;

    private TextView nodatatv;

    private ProgramListAdapter adapter;

    private Context mContext;

    /**
     * Only stored and returned; this class takes no action based on it.
     */
    private boolean isTheEndDate = false;

    public ProgramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgramListView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context cx) {
        // Because this layout is passed as the root when inflating, the layout's views become its
        // children, which is why findViewById on this class finds the list and the text.
        mContext = cx;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_person_base_list, this);
        mListView = (ListView) findViewById(R.id.lv_container);
        nodatatv = (TextView) findViewById(R.id.txt_no_data);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event only when the empty text is visible and a listener exists. The
        // listener's own return value is ignored, and the event is reported as coming from
        // nodatatv rather than from this layout.
        boolean result = false;
        if (nodatatv.getVisibility() == View.VISIBLE && mOnTouchListener != null) {
            mOnTouchListener.onTouch(nodatatv, event);
            result = true;
        }
        return result;
    }

    public void setAdapter(ProgramListAdapter adapter) {
        // A null adapter is ignored, and the previously set adapter stays in place.
        if (mListView != null && adapter != null) {
            this.adapter = adapter;
            mListView.setAdapter(adapter);
        }
    }

    public ProgramListAdapter getAdapter() {
        return this.adapter;
    }

    public void setTheEndDate(boolean isEnd) {
        this.isTheEndDate = isEnd;
    }

    public boolean isTheEndDate() {
        return isTheEndDate;
    }

    public void setEditing(boolean isEdit) {
        // Before setAdapter has been called there is nothing to forward to, so the call has no
        // effect.
        if (adapter != null) {
            adapter.setEditing(isEdit);
        }
    }

    public boolean isEditing() {
        // With no adapter, the list counts as not editing.
        if (adapter != null)
            return adapter.isEditing();
        else
            return false;
    }

    /**
     * When hasData is true, dataStr is ignored and the no-data text keeps its previous value while
     * hidden.
     */
    public void showDataView(boolean hasData, String dataStr) {
        if (hasData) {
            mListView.setVisibility(View.VISIBLE);
            nodatatv.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            nodatatv.setVisibility(View.VISIBLE);
            nodatatv.setText(dataStr);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (mListView != null) {
            mListView.setOnScrollListener(listener);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener mlistener) {
        // Overrides View.setOnTouchListener so the listener goes to the inner ListView, not to
        // this layout; use setmOnTouchListener for touches on the empty state.
        if (mListView != null) {
            mListView.setOnTouchListener(mlistener);
        }
    }

    public void setOnDelItemListener(ProgramListAdapter.OnDelItemListener l) {
        // Only the current adapter receives the listener. setAdapter does not copy it over, so a
        // later adapter needs this call again.
        if (adapter != null) {
            adapter.setOnDelItemListener(l);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        if (mListView != null) {
            mListView.setOnItemLongClickListener(l);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setmOnTouchListener(OnTouchListener mOnTouchListener) {
        this.mOnTouchListener = mOnTouchListener;
    }

}
