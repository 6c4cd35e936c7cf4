/*
 * Models the office tree as three nested static classes, one per level below the root, each
 * holding its children in a list typed to the level below. Only the leaf level carries an id, so
 * code that needs an office id must walk down to it. Each level keeps its own check flag with a
 * setter, and nothing here links a parent's flag to its children's. The selection state is
 * therefore held in these objects, and any cascading of selection has to be done by the caller.
 */
package com.norlania.dealer.models;

import java.util.List;

/**
 * Reply of the office tree: data holds three levels of offices below the root.
 */
public class SectionNewBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The root office.
     */
    public static class DataBean {

        /**
         * The root shows no name or id here; only its list of children can be read.
         */
        private List<ChildrensBeanXX> childrens;

        public List<ChildrensBeanXX> getChildrens() {
            return childrens;
        }

        /**
         * A first-level office; check marks it chosen on screen.
         */
        public static class ChildrensBeanXX {

            private String name;
            /**
             * check starts false and is the only field at this level with a setter.
             */
            private boolean check;
            private List<ChildrensBeanX> childrens;

            public String getName() {
                return name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public List<ChildrensBeanX> getChildrens() {
                return childrens;
            }

            /**
             * A second-level office; check marks it chosen on screen.
             */
            public static class ChildrensBeanX {

                private String name;
                private boolean check;
                private List<ChildrensBean> childrens;

                public String getName() {
                    return name;
                }

                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }

                public List<ChildrensBean> getChildrens() {
                    return childrens;
                }

                /**
                 * A third-level office; check marks it chosen on screen.
                 */
                public static class ChildrensBean {

                    /**
                     * This is the only level whose entries carry an id.
                     */
                    private String id;
                    private String name;
                    private boolean check;

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }

                    public boolean isCheck() {
                        return check;
                    }

                    /**
                     * Setting a leaf's flag leaves the flags of its parents unchanged.
                     */
                    public void setCheck(boolean check) {
                        this.check = check;
                    }
                }
            }
        }
    }
}
