package com.huawei.videolibrary.platformCommon.mediawork.voicecontrol;

/**
 * 语音搜索的参数。
 */
public class VoiceSearch
{
    /**
     * 语音：关键字。
     */
    public String keywords;

    /**
     * 语音：修饰符。
     */
    public String modifier;

    /**
     * 语音：类别。
     */
    public String category;

    /**
     * 语音：演员名字。
     */
    public String actor;

    /**
     * 语音：地区。
     */
    public String area;

    /**
     * 语音：导演名字。
     */
    public String director;

    /**
     * 语音：热度。
     */
    public String popularity;

    /**
     * 语音：标题。
     */
    public String title;

    /**
     * 语音：起始年限。
     */
    private String beginyear;

    /**
     * 默认构造函数。
     */
    public VoiceSearch()
    {

    }

    /**
     * 获取语音Actor。
     *
     * @return 返回语音Actor。
     */
    public String getActor()
    {
        return actor;
    }

    /**
     * 获取语音Area。
     *
     * @return 返回语音Area。
     */
    public String getArea()
    {
        return area;
    }

    /**
     * 获取语音Beginyear。
     *
     * @return 返回语音Beginyear。
     */
    public String getBeginyear()
    {
        // Unlike the other fields, beginyear is private, so outside code reaches it only through
        // this getter and setBeginyear.
        return beginyear;
    }

    /**
     * 获取语音Category。
     *
     * @return 返回语音Category。
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * 获取语音Director。
     *
     * @return 返回语音Director。
     */
    public String getDirector()
    {
        return director;
    }

    /**
     * 获取语音Keywords。
     *
     * @return 返回语音Keywords。
     */
    public String getKeywords()
    {
        return keywords;
    }

    /**
     * 获取语音Modifier。
     *
     * @return 返回语音Modifier。
     */
    public String getModifier()
    {
        return modifier;
    }

    /**
     * 获取语音Popularity。
     *
     * @return 返回语音Popularity。
     */
    public String getPopularity()
    {
        return popularity;
    }

    /**
     * 获取语音Title。
     *
     * @return 返回语音Title。
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * 设置语音Actor。
     *
     * @param actor 演员。
     */
    public void setActor(String actor)
    {
        // Setters store values without checks; except for beginyear, assigning the public field
        // directly has the same effect.
        this.actor = actor;
    }

    /**
     * 设置语音Area。
     *
     * @param area 地区。
     */
    public void setArea(String area)
    {
        this.area = area;
    }

    /**
     * 设置语音Beginyear。
     *
     * @param beginyear 起始年限。
     */
    public void setBeginyear(String beginyear)
    {
        this.beginyear = beginyear;
    }

    /**
     * 设置语音Category。
     *
     * @param category 类别。
     */
    public void setCategory(String category)
    {
        this.category = category;
    }

    /**
     * 设置语音Director。
     *
     * @param director 导演。
     */
    public void setDirector(String director)
    {
        this.director = director;
    }

    /**
     * 设置语音Keywords。
     *
     * @param keywords 关键字。
     */
    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }

    /**
     * 设置语音Modifier。
     *
     * @param modifier 修饰符。
     */
    public void setModifier(String modifier)
    {
        this.modifier = modifier;
    }

    /**
     * 设置语音Popularity。
     *
     * @param popularity 热度。
     */
    public void setPopularity(String popularity)
    {
        this.popularity = popularity;
    }

    /**
     * 设置语音Title。
     *
     * @param title 标题。
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * 组装内容，拼接成字符串。
     *
     * @return 返回拼接的字符串。
     */
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        // String concatenation prints unset fields as "null", e.g. "keywords = null; ". Every
        // entry ends with "; " except the last.
        stringBuilder.append("keywords = ").append(keywords + "; ");
        stringBuilder.append("modifier = ").append(modifier + "; ");
        stringBuilder.append("category = ").append(category + "; ");
        stringBuilder.append("actor = ").append(actor + "; ");
        stringBuilder.append("area = ").append(area + "; ");
        stringBuilder.append("director = ").append(director + "; ");
        // title is printed before popularity, which differs from the field order; anything reading
        // this string should go by the labels.
        stringBuilder.append("title = ").append(title + "; ");
        stringBuilder.append("popularity = ").append(popularity + "; ");
        // beginyear has no trailing separator and closes the string, e.g. "...popularity = hot;
        // beginyear = 2010".
        stringBuilder.append("beginyear = ").append(beginyear);
        return stringBuilder.toString();
    }
}
