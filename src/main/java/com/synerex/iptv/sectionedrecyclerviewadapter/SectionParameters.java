/*
 * Holds the layout resource ids of a Section, built once through Builder and not changed
 * afterwards. Only the item layout is required. Every other id is a boxed Integer left null unless
 * its setter is called, and Section reads null as having no header, footer or view for that state.
 */
package com.synerex.iptv.sectionedrecyclerviewadapter;

/**
 * The layouts of a Section: the item layout, and optional header, footer and state layouts
 * (null when the section has none).
 */
public class SectionParameters {
    final int itemResourceId;
    /**
     * Null here makes Section start with hasHeader false; the footer works the same way.
     */
    final Integer headerResourceId;
    final Integer footerResourceId;
    /**
     * Returned by Section.getStateResourceId for LOADING, FAILED and EMPTY; when null, that state
     * shows the items instead.
     */
    final Integer loadingResourceId;
    final Integer failedResourceId;
    final Integer emptyResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
        loadingResourceId = builder.loadingResourceId;
        failedResourceId = builder.failedResourceId;
        emptyResourceId = builder.emptyResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;
        private Integer loadingResourceId;
        private Integer failedResourceId;
        private Integer emptyResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        /**
         * Each setter boxes the id and returns the builder, so calls chain before build.
         */
        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder footerResourceId(int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        public Builder loadingResourceId(int loadingResourceId) {
            this.loadingResourceId = loadingResourceId;
            return this;
        }

        public Builder failedResourceId(int failedResourceId) {
            this.failedResourceId = failedResourceId;
            return this;
        }

        public Builder emptyResourceId(int emptyResourceId) {
            this.emptyResourceId = emptyResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
