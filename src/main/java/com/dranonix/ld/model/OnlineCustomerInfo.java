/*
 * Holds one visitor's profile as a read-only reply object: every field has a getter and none has a
 * setter. Visit figures such as visit_num, see_page and counsel_num are kept as Strings rather
 * than numbers. age is an int, so it reads 0 when it was never set. The four lists hold nested
 * records (interest tags, browsed pages, follow-up notes and brought-in visitors), each in its own
 * static class with the same read-only shape.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One online visitor: profile, visit figures, interests, browse records, follow-ups and the
 * visitors they brought in.
 */
public class OnlineCustomerInfo implements Serializable {
    private String nickname;
    private String address;
    /**
     * last_time and start_time stay as text; nothing here parses or compares them.
     */
    private String last_time;
    private String start_time;
    private String visit_num;
    private String see_page;
    private String counsel_num;
    private String is_star;
    private String tel;
    private String headimg;
    /**
     * "1" man, "2" woman.
     */
    private String gender;
    private int age;
    private String job;
    /**
     * "1" official account, "2" article, "3" staff share, "4" friend share, else natural.
     */
    private String source;
    private String p_realname;
    private String p_nickname;
    /**
     * Any of these lists may be null when not given. The getters return the stored field itself,
     * with no null check or copy.
     */
    private List<LikeAttr> like_attr;
    private List<VisitRecordBean> visit_record;
    private List<Follow> follow;
    private List<Introduce> introduce_list;

    public String getNickname() {
        return nickname;
    }

    public String getAddress() {
        return address;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public String getSee_page() {
        return see_page;
    }

    public String getCounsel_num() {
        return counsel_num;
    }

    public String getIs_star() {
        return is_star;
    }

    public String getTel() {
        return tel;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getJob() {
        return job;
    }

    public String getSource() {
        return source;
    }

    public String getP_realname() {
        return p_realname;
    }

    public String getP_nickname() {
        return p_nickname;
    }

    public List<LikeAttr> getLike_attr() {
        return like_attr;
    }

    public List<VisitRecordBean> getVisit_record() {
        return visit_record;
    }

    public List<Follow> getFollow() {
        return follow;
    }

    public List<Introduce> getIntroduce_list() {
        return introduce_list;
    }

    /**
     * One interest tag.
     */
    public static class LikeAttr implements Serializable {
        private String attr;

        public String getAttr() {
            return attr;
        }
    }

    /**
     * One page the visitor browsed, how often and when last.
     */
    public static class VisitRecordBean implements Serializable {
        /**
         * num is a String count, like the outer visit figures. last_time here belongs to this page
         * and is separate from the visitor's own last_time.
         */
        private String preview;
        private String name;
        private String num;
        private String last_time;

        public String getPreview() {
            return preview;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getLast_time() {
            return last_time;
        }
    }

    /**
     * One follow-up note.
     */
    public static class Follow implements Serializable {
        private String create_time;
        private String content;

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * One visitor this visitor brought in.
     */
    public static class Introduce implements Serializable {
        /**
         * These fields reuse the outer class's names headimg and nickname, but they hold their own
         * values for the visitor who was brought in.
         */
        private String headimg;
        private String nickname;
        private String create_time;

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
