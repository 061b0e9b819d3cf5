package com.dranonix.ld.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import org.ql.bundle.utils.LogUtils;

/**
 * Description: course requests
 */
public class CourseManager {

    /**
     * Created lazily on the first getInstance() call.
     */
    private static CourseManager instance;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static CourseManager getInstance() {
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new CourseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the course list.
     * @param searchtxt search text
     * @param type course type
     * @param ranktype sort order
     * @param callback callback
     */
    public void getCoursesList(String searchtxt, String type, String ranktype, AbsCallback callback) {
        // Unlike CasesManager, these requests send form parameters instead of a JSON body and no
        // Access-User-Token header. Every request is tagged with the singleton, so cancelling by
        // this tag in OkGo cancels all outstanding course requests together.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCoursesList"))
                .tag(this)
                .params("searchtxt",searchtxt)
                .params("type",type)
                .params("ranktype",ranktype)
                .execute(callback);
    }

    /**
     * Fetches the course types.
     * @param callback callback
     */
    public void getCourseType(AbsCallback callback) {
        // Carries no parameters, so the response does not depend on the current user.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCourseType"))
                .tag(this)
                .execute(callback);
    }

    /**
     * Fetches the course details.
     * @param course_id course id
     * @param callback callback
     */
    public void getCourseInfo(String course_id, AbsCallback callback) {
        // The user is identified by the user_id form parameter taken from UserManager at call
        // time, not by a header.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCourseInfo"))
                .tag(this)
                .params("course_id",course_id)
                .params("user_id", UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Fetches the evaluations of a course.
     * @param course_id course id
     * @param callback callback
     */
    public void getCourseEvaluation(String course_id, AbsCallback callback) {
        // Sends the same course_id and user_id pair as getCourseInfo.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCourseEvaluation"))
                .tag(this)
                .params("course_id",course_id)
                .params("user_id", UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Fetches the video sections of a course.
     * @param course_id course id
     * @param callback callback
     */
    public void getCourseSection(String course_id, AbsCallback callback) {
        LogUtils.d("-------------");
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCourseSection"))
                .tag(this)
                .params("course_id",course_id)
                .params("user_id", UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Fetches the questions of a course.
     * @param course_id course id
     * @param callback callback
     */
    public void getCourseQuestionList(String course_id, AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCourseQuestionList"))
                .tag(this)
                .params("course_id",course_id)
                .params("user_id", UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Fetches the notes of a course.
     * @param course_id course id
     * @param callback callback
     */
    public void getCourseNote(String course_id, AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCourseNote"))
                .tag(this)
                .params("course_id",course_id)
                .params("user_id", UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Marks a course as favourite.
     * @param course_id course id
     * @param callback callback
     */
    public void courseFav(String course_id, AbsCallback callback) {
        // Only the course and the current user are sent; this method gives no way to pass a
        // favourite on or off state.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/courseFav"))
                .tag(this)
                .params("course_id",course_id)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Buys a course with coins.
     * @param course_id course id
     * @param coin coins to pay
     * @param callback callback
     */
    public void buyCourse(String course_id, String coin,AbsCallback callback) {
        // coin is passed through as the caller's string; no numeric check is done before sending.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/buyCourse"))
                .tag(this)
                .params("course_id",course_id)
                .params("coin",coin)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Adds a note.
     * @param course_id course id
     * @param content note text
     * @param callback callback
     */
    public void addCourseNote(String course_id, String content, AbsCallback callback) {
        // content is sent as given; an empty or null note is not filtered out here.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/addCourseNote"))
                .tag(this)
                .params("course_id",course_id)
                .params("content",content)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Asks a question.
     * @param course_id course id
     * @param content question text
     * @param callback callback
     */
    public void addCourseQuestion(String course_id, String content, AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/addCourseQuestion"))
                .tag(this)
                .params("course_id",course_id)
                .params("content",content)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Likes an evaluation.
     * @param evaluation_id evaluation id
     * @param callback callback
     */
    public void addCourseEvaluationLike(String evaluation_id, AbsCallback callback) {
        // Only the evaluation is identified; course_id is not sent.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/addCourseEvaluationLike"))
                .tag(this)
                .params("evaluation_id",evaluation_id)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Likes a question.
     * @param question_id question id
     * @param callback callback
     */
    public void addCourseQuestionLike(String question_id, AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/addCourseQuestionLike"))
                .tag(this)
                .params("question_id",question_id)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Answers a question.
     * @param question_id question id
     * @param content answer text
     * @param callback callback
     */
    public void addAnswer(String question_id, String content, AbsCallback callback) {
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/addAnswer"))
                .tag(this)
                .params("question_id",question_id)
                .params("content",content)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Fetches the course ranking.
     * @param callback callback
     */
    public void getCoursesTopList(AbsCallback callback) {
        // Sends no user_id or other parameters, unlike the per-course calls.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getCoursesTopList"))
                .tag(this)
                .execute(callback);
    }

    /**
     * Saves the playback progress of a section.
     * @param section_id section id
     * @param progress progress
     * @param isfin whether the section is finished
     * @param callback callback
     */
    public void saveCourseSectionProgress(String section_id, String progress, String isfin, AbsCallback callback) {
        // progress and isfin are both sent as strings exactly as supplied; their format is
        // whatever the caller produces.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/saveCourseSectionProgress"))
                .tag(this)
                .params("section_id",section_id)
                .params("progress",progress)
                .params("isfin",isfin)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Adds an evaluation.
     * @param course_id course id
     * @param content evaluation text
     * @param star rating
     * @param callback callback
     */
    public void addCourseEvaluation(String course_id, String content, String star, AbsCallback callback) {
        // star is a string, so the rating range is not enforced on the client side.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/addCourseEvaluation"))
                .tag(this)
                .params("course_id",course_id)
                .params("content",content)
                .params("star",star)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Gives coins to a course.
     * @param course_id course id
     * @param coin coins to give
     * @param callback callback
     */
    public void giveCoinByCourse(String course_id, String coin,AbsCallback callback) {
        // Same parameters as buyCourse but sent to a different endpoint.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/giveCoinByCourse"))
                .tag(this)
                .params("course_id",course_id)
                .params("coin",coin)
                .params("user_id",UserManager.getInstance().getUserId())
                .execute(callback);
    }

    /**
     * Fetches the teacher's details.
     * @param teacher_id teacher id
     * @param callback callback
     */
    public void getTeacherInfo(String teacher_id,AbsCallback callback) {
        // Only teacher_id is sent, so the result does not depend on the current user.
        OkGo.post(ApiManager.createRequestURL2("CaseLibServer/gani_college_webapi/getTeacherInfo"))
                .tag(this)
                .params("teacher_id",teacher_id)
                .execute(callback);
    }

}
