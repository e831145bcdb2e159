/*
 * Summarizes one provider's play data for a program: the provider's name, a definition, and total
 * and updated episode counts held as longs. Equality and hashing use only the name, with equals
 * ignoring case.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

public class CpPlaySummaryInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mCpName;
    private String mDefinition;
    private long episodeTotal;
    private long episodeUpdate;
    

    /**
     * The name is fixed here because there is no setter. A null name makes equals and hashCode
     * throw.
     */
    public CpPlaySummaryInfo(String cpName) {
        this.mCpName = cpName;
    }
    
    public String getName() {
        return mCpName;
    }
    
    public String getDefinition() {
        return mDefinition;
    }

    public void setDefinition(String definition) {
        this.mDefinition = definition;
    }

    public long getEpisodeUpdate() {
        return episodeUpdate;
    }

    public void setEpisodeUpdate(long episodeUpdate) {
        this.episodeUpdate = episodeUpdate;
    }

    public long getEpisodeTotal() {
        return episodeTotal;
    }

    public void setEpisodeTotal(long episodeTotal) {
        this.episodeTotal = episodeTotal;
    }

    /**
     * Two summaries for the same provider name in different case are equal, even when their counts
     * or definition differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null)
            return false;

        if (o instanceof CpPlaySummaryInfo) {
            CpPlaySummaryInfo another = (CpPlaySummaryInfo) o;
            if (another.getName().equalsIgnoreCase(this.getName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return mCpName.hashCode();
    }

}
