/*
 * A header bar that inflates header_course_video into itself and exposes its back button and title
 * text. Only the two-argument constructor, which is used when the view is inflated from XML,
 * inflates the layout and finds the child views. With the one-argument constructor, mBack and
 * mTitle stay null. setOnBackListener checks mBack for null; setTitle does not check mTitle.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.drarorel.okms.R;

public class CourseVideoHeader extends RelativeLayout {
    private ImageButton mBack;//返回
    private TextView mTitle;//标题
    private Context mContext;
    public CourseVideoHeader(Context context) {
        super(context, null);
        mContext = context;
    }

    public CourseVideoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View.inflate(context, R.layout.header_course_video, this);

        mBack = (ImageButton) findViewById(R.id.course_video_header_back);
        mTitle = (TextView) findViewById(R.id.course_video_header_title);

    }


    public void setOnBackListener(OnClickListener listener) {
        if (mBack != null) {
            this.mBack.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        this.mTitle.setText(title);
    }
}
