/*
 * Pages through group join applications: the request sends a group id, a review type and page
 * numbers to "group/apply/list", and the answer lands in Result as a total plus one RecordsBean
 * per application. Most record fields are read-only, but the status and both role names have
 * setters, so a record can change after it is read. For example, beStatus can be set to 4 or 3 to
 * match a review sent with GroupApplyReviewApi.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * One page of group applications of one review type (1 pending, 2 handled): of one group, or of
 * every group the user manages when the group id is empty.
 */
public class GroupApplyListApi implements IRequestApi {
    /**
     * An empty id widens the list to every group the user manages, so getGroupName is then what
     * tells rows of different groups apart.
     */
    private String groupId;
    /**
     * Stays 0 unless set, which matches neither review type.
     */
    private int reviewType;
    private int page;
    private int pageSize;

    @Override
    public String getApi() {
        return "group/apply/list";
    }

    public GroupApplyListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupApplyListApi setReviewType(int reviewType) {
        this.reviewType = reviewType;
        return this;
    }

    public GroupApplyListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GroupApplyListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class Result {
        private List<RecordsBean> records;
        /**
         * Counts applications on all pages, not just this one; a total of 45 with a page size of
         * 20 makes 3 pages holding 20, 20 and 5.
         */
        private int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }

        /**
         * One application: who applied (the "be" user) to which group, invited by whom, with its
         * status (1 pending, 4 agreed, 3 refused) and the inviter's role in the group.
         */
        public static class RecordsBean {
            private String applyId;
            private String groupName;
            private String userUid;
            private String userNickName;
            private String beUserAvatarFileName;
            private String beInviteUserId;
            private String beInviteNickname;
            private String beDesc;
            /**
             * Shares its 4 and 3 codes with GroupApplyReviewApi's status, so setBeStatus can
             * mirror a review in the list.
             */
            private int beStatus;
            /**
             * Boxed, so unlike beStatus it can be null; unboxing it needs a null check.
             */
            private Integer roleId;
            private String roleName;
            private String roleNameEn;

            public String getApplyId() {
                return applyId;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getUserUid() {
                return userUid;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public String getBeUserAvatarFileName() {
                return beUserAvatarFileName;
            }

            public String getBeInviteUserId() {
                return beInviteUserId;
            }

            public String getBeInviteNickname() {
                return beInviteNickname;
            }

            public String getBeDesc() {
                return beDesc;
            }

            public int getBeStatus() {
                return beStatus;
            }

            public void setBeStatus(int beStatus) {
                this.beStatus = beStatus;
            }

            public Integer getRoleId() {
                return roleId;
            }

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public String getRoleNameEn() {
                return roleNameEn;
            }

            public void setRoleNameEn(String roleNameEn) {
                this.roleNameEn = roleNameEn;
            }
        }
    }
}
