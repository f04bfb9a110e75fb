package com.synerex.iptv.sectionedrecyclerviewadapter;

/**
 * A Section with a header and items only: it has no loading, failed or empty layout, so it always
 * shows its items (none when it has none).
 */
public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
