package com.dranonix.ld.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One attribute group of the case filter, a level-0 row that expands into its values.
 */
public class CaseAttrBean extends AbstractExpandableItem<CaseAttrBean.SlistBean> implements MultiItemEntity, Serializable {
    private String id;
    private String attr_name;
    private List<SlistBean> slist;

    public String getId() {
        return id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public List<SlistBean> getSlist() {
        return slist;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * One value of a group, a level-1 row. is_choice "1" lets the group take several values;
     * parentID is the group's id. The picker and the type match read it through toString().
     */
    public static class SlistBean implements MultiItemEntity, Serializable {
        private String id;
        private String attr_name;
        private String is_choice;
        private String parentID;
        /**
         * Whether the user picked this value; not part of the reply.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public String getIs_choice() {
            return is_choice;
        }

        public String getParentID() {
            return parentID;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public String toString() {
            return attr_name;
        }
    }
}
