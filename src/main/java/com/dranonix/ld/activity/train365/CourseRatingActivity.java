/*
 * Lets the user rate a course with stars and a required text review, using the course id and name
 * from the Intent. Submitting sends the rating as a string. On success it shows the server's
 * message, sets RESULT_OK and finishes.
 */
package com.dranonix.ld.activity.train365;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.CourseManager;
import com.dranonix.ld.model.BaseRespone;
import com.willy.ratingbar.ScaleRatingBar;

import org.ql.bundle.utils.ToastUtils;

public class CourseRatingActivity extends ToolBarActivity {
    private EditText edt_content;
    private ScaleRatingBar score_star;
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_rating);
        setTitle("评分");
        initView();
        initValue();
    }

    private void initValue() {
        courseId = getIntent().getStringExtra("course_id");
        String course_name = getIntent().getStringExtra("course_name");
        // Replaces the "评分" title set in onCreate, because initValue runs after it.
        setTitle("给课程打个分");
        ((TextView) findViewById(R.id.tv_name)).setText(course_name);
    }

    private void initView() {
        score_star = (ScaleRatingBar) findViewById(R.id.score_star);
        edt_content = (EditText) findViewById(R.id.edt_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateScore();
            }
        });
    }

    private void calculateScore() {
        // The rating is sent as Double.toString of the widened float, so 3.5 stars becomes "3.5"
        // and 4 stars becomes "4.0".
        float rating = score_star.getRating();
        String content = edt_content.getText().toString();
        // Only the text is checked; the star value is sent as it stands, whatever it is.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入评价内容");
            return;
        }
        CourseManager.getInstance().addCourseEvaluation(courseId, content, Double.toString(rating), new DialogCallback<BaseRespone<Void>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<Void>> response) {
                ToastUtils.showToast(response.body().msg);
                // RESULT_OK tells the calling screen that an evaluation was added, so it can
                // refresh.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
