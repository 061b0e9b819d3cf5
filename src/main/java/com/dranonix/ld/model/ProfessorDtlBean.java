/*
 * Gathers one professor's profile: head image, real name, content, star, post, image, shop, job
 * title and the coursenum, livenum and teacherscnum figures, plus lists of courses, stacks, live
 * entries and columns. Each list holds nested beans, and teachersclist reuses MasterColumn. All
 * the figures are Strings, so they need parsing before comparison or arithmetic. Getters hand back
 * the stored list object itself, so changes a caller makes to it show in this bean.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

public class ProfessorDtlBean implements Serializable{

    private String headimg;
    private String realname;
    private String content;
    /**
     * Kept as a String like the other scalars; this class never converts it.
     */
    private String star;
    private String post;
    private String img;
    /**
     * Held separately from stacks; nothing here builds one from the other, so setting either
     * leaves the other as it was.
     */
    private String stacksstr;
    private String shop;
    private String jobtitle;
    /**
     * Stored as text, so code that sums or compares it must parse it and handle null.
     */
    private String coursenum;
    private String livenum;
    private String teacherscnum;

   /**
    * Null until setCourselist or a deserializer fills it, so iterating it without a null check can
    * fail.
    */
   private List<CourseListBean> courselist;

   private List<StacksBean> stacks;

   private List<LivelistBean> livelist;

   /**
    * Entries are full MasterColumn objects, so they carry every column field, not just a summary.
    */
   private List<MasterColumn> teachersclist;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public List<CourseListBean> getCourselist() {
        return courselist;
    }

    public void setCourselist(List<CourseListBean> courselist) {
        this.courselist = courselist;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<StacksBean> getStacks() {
        return stacks;
    }

    public void setStacks(List<StacksBean> stacks) {
        this.stacks = stacks;
    }

    public List<LivelistBean> getLivelist() {
        return livelist;
    }

    public void setLivelist(List<LivelistBean> livelist) {
        this.livelist = livelist;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getCoursenum() {
        return coursenum;
    }

    public void setCoursenum(String coursenum) {
        this.coursenum = coursenum;
    }

    public String getLivenum() {
        return livenum;
    }

    public void setLivenum(String livenum) {
        this.livenum = livenum;
    }

    public String getTeacherscnum() {
        return teacherscnum;
    }

    public void setTeacherscnum(String teacherscnum) {
        this.teacherscnum = teacherscnum;
    }

    public List<MasterColumn> getTeachersclist() {
        return teachersclist;
    }

    public void setTeachersclist(List<MasterColumn> teachersclist) {
        this.teachersclist = teachersclist;
    }

    public String getStacksstr() {
        return stacksstr;
    }

    public void setStacksstr(String stacksstr) {
        this.stacksstr = stacksstr;
    }

    /**
     * Describes one stack entry by id, icon and name, serializable along with the enclosing bean.
     */
    public static class StacksBean implements Serializable{

       private String id;
       private String stack_icon;
       private String stack_name;

       public String getId() {
          return id;
       }

       public void setId(String id) {
          this.id = id;
       }

       public String getStack_icon() {
          return stack_icon;
       }

       public void setStack_icon(String stack_icon) {
          this.stack_icon = stack_icon;
       }

       public String getStack_name() {
          return stack_name;
       }

       public void setStack_name(String stack_name) {
          this.stack_name = stack_name;
       }
    }
}
