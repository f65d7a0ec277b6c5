package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * The group activity configuration: what each action scores, the daily limit and the levels.
 */
public class GroupActiveConfigurationApi implements IRequestApi {
    @Override
    public String getApi() {
        return "group/active/configuration";
    }

    public static class Result {
        private List<ActionsDTO> actions;
        private long dailyLimit;
        private List<LevelsDTO> levels;

        /** The scoring actions. */
        public List<ActionsDTO> getActions() {
            return actions;
        }

        /** The most a member can score in a day. */
        public long getDailyLimit() {
            return dailyLimit;
        }

        /** The levels, from the highest threshold to the lowest. */
        public List<LevelsDTO> getLevels() {
            return levels;
        }

        public static class ActionsDTO {
            private String actionKey;
            private long score;

            /** The action's key. */
            public String getActionKey() {
                return actionKey;
            }

            /** What the action scores. */
            public long getScore() {
                return score;
            }
        }

        public static class LevelsDTO {
            private String levelName;
            private long integral;

            public String getLevelName() {
                return levelName;
            }

            public long getIntegral() {
                return integral;
            }
        }
    }
}
