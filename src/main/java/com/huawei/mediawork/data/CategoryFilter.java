/*
 * Pairs a filter option name with a list of FilterInfo values. The OPTION_ constants name known
 * options, but setOption accepts any string.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;
import java.util.List;

public class CategoryFilter implements Serializable {
    
    public static final String OPTION_RELEASEYEAR = "releaseYear";
    public static final String OPTION_GENRE = "genre";
    public static final String OPTION_COUNTRY = "countryOfOrigin";
    public static final String OPTION_TVSTATION = "tvStation";
    
    private List<FilterInfo> mFilter;
    private String mOption;
    
    /**
     * With this constructor the filter list stays null until setFilter is called.
     */
    public CategoryFilter(String option) {
        setOption(option);
    }
    
    public CategoryFilter(String option, List<FilterInfo> hFilter) {
        setOption(option);
        mFilter = hFilter;
    }
    
    public void setFilter(List<FilterInfo> hFilter) {
        mFilter = hFilter;
    }
    
    public List<FilterInfo> getFilter() {
        return mFilter;
    }

    @Override
    public String toString() {
        // Only the filter list is printed; the option never appears. With a null list the output
        // falls back to Object's class-name-and-hash form.
        if (mFilter != null) {
            return mFilter.toString();
        }
        
        return super.toString();
    }

    public String getOption() {
        return mOption;
    }

    public void setOption(String mOption) {
        this.mOption = mOption;
    }

}
