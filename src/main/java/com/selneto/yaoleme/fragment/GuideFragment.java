/*
 * Shows one page of the guide, an icon, a title and a summary picked by page index from fixed
 * drawables and two string arrays. newInstance sets the index and a fallback title. onCreate
 * restores both from saved state after recreation, and onCreateView fills the views through
 * setResource.
 */
package com.selneto.yaoleme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.utils.MyApplication;

/**
 * GuideFragment is the instructions-introducing
 * component.<br>
 * GuideFragment shows icon and title of
 * instruction and their detailed summary.
 */
public final class GuideFragment extends Fragment {
    private static final String KEY_CONTENT = "GuideFragment:Content";
    private static final String KEY_INDEX = "GuideFragment:Index";
    /**
     * Loaded once, when the class is first used, through the application context; both arrays need
     * at least four entries for the cases in setResource.
     */
    private static final String[] titles = MyApplication.getContext().getResources().getStringArray(R.array.guide_title);
    private static final String[] descs = MyApplication.getContext().getResources().getStringArray(R.array.guide_summary);
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSummary;

    /**
     * Title shown only for an index outside 0 to 3; for those four indices setResource replaces it
     * with titles[index].
     */
    private String mContent = "新手引导";
    private int mIndex = 0;

    /**
     * Values go into fields, not arguments. onSaveInstanceState writes both, so a fragment the
     * system recreates keeps its page.
     */
    public static GuideFragment newInstance(String content, int index) {
        GuideFragment fragment = new GuideFragment();
        fragment.mIndex = index;
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when the bundle holds KEY_CONTENT, which onSaveInstanceState writes
        // together with KEY_INDEX; a fresh fragment keeps the values newInstance set.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
            mIndex = savedInstanceState.getInt(KEY_INDEX);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        mIcon = (ImageView) view.findViewById(R.id.image_icon);
        mTitle = (TextView) view.findViewById(R.id.text_desc);
        mSummary = (TextView) view.findViewById(R.id.text_desc_detail);

        setResource();

        return view;
    }

    private void setResource() {
        // Set first as a fallback. Cases 0 to 3 overwrite it, while any other index keeps this
        // title and sets no icon or summary.
        mTitle.setText(mContent);
        switch (mIndex) {

            case 0: // Login
                mIcon.setBackgroundResource(R.drawable.guide_login);
                mTitle.setText(titles[0]);
                mSummary.setText(descs[0]);
                break;

            case 1: // Result
                mIcon.setBackgroundResource(R.drawable.guide_result);
                mTitle.setText(titles[1]);
                mSummary.setText(descs[1]);
                break;

            case 2: // News
                mIcon.setBackgroundResource(R.drawable.guide_news);
                mTitle.setText(titles[2]);
                mSummary.setText(descs[2]);
                break;

            case 3: // Skin
                mIcon.setBackgroundResource(R.drawable.guide_skin);
                mTitle.setText(titles[3]);
                mSummary.setText(descs[3]);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These values are read back in onCreate under the same keys.
        outState.putString(KEY_CONTENT, mContent);
        outState.putInt(KEY_INDEX, mIndex);
    }
}
