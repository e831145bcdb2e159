package com.huawei.mediawork.core;

import com.huawei.mediawork.core.data.SearchFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.List;
import java.util.Map;

/**
 * 检索能力接口
 * 
 * 
 */
public interface Searchable {

    /**
     * 筛选接口
     * 
     * @param searchFilter
     *            筛选条件
     * @param pageIndex
     *            搜索结果的页码，从0开始。
     * @param pageSize
     *            需要获取的页大小 ；
     * @param sortId
     *            排序的标识符
     * @return 搜索结果
     */

    public ProgramListInfo filtrate(SearchFilter searchFilter, int pageIndex, int pageSize, int sortId) throws EpgHttpException;

    /**
     * 获取节目筛选条件
     * 
     * @param categoryInfo
     *            分类信息
     * @param productID
     *            产品ID
     * @return 筛选条件
     */

    public Map<String, List<String>> getProgramFilter(CategoryInfo categoryInfo, String productID) throws EpgHttpException;

    /**
     * 发送删除全部搜索历史请求给服务器端
     * @param subNo
     *            订购关系Id
     * @param stbCode
     *            机顶盒标示
     * @return returnCode 返回状态码
     */
    public boolean deleteSearchHistorys(String subNo, String stbCode) throws EpgHttpException;

    /**
     * 发送删除搜索历史请求给服务器端
     * 
     * @param subNo
     *            订购关系Id
     * @param stbCode
     *            机顶盒标示
     * @param keyWord
     *            要删除的关键字
     * @return returnCode 返回状态码
     */
    public boolean deleteSearchHistory(String subNo, String stbCode, String keyWord) throws EpgHttpException;

    /**
     * 向服务器发送获取搜索历史命令。
     * 
     * @param userToken
     *            用户token
     * @param pageIndex
     *            搜索结果的页码，从0开始
     * @param pageSize
     *            需要获取的页大小 ；
     * @return returnCode 服务的标识
     * @throws EpgHttpException封装的http的异常。
     */

    public List<String> getSearchHistoryList(String userToken, int pageIndex, int pageSize) throws EpgHttpException;

    /**
     * 向服务器发送获取搜索历史命令。
     * 
     * @param subNo
     *            订购关系Id
     * @param StbcodeId
     *            机顶盒标示
     * @param pageIndex
     *            搜索结果的页码，从0开始
     * @return List<String> 获取搜索历史
     * @throws EpgHttpException封装的http的异常。
     */
    @Deprecated
    public List<String> getSearchKeywordsHistory(String subNo, String StbcodeId, String pageIndex) throws EpgHttpException;

    /**
     * 设置搜索历史。
     * 
     * @param keyword
     *            搜索的关键字
     * @param subCategoryID
     *            二级分类
     * @param userToken
     *            用户的token
     * @return 操作的成功，则返回true。
     * @throws EpgHttpException封装的http的异常
     */
    public boolean createSearchHistory(String keyword, String subCategoryID, String productId, String startTime,
            String searchType, String userToken) throws EpgHttpException, TokenException;

    /**
     * 搜索联想词。
     * 
     * @param keyword
     *            搜索的关键字
     * @param categoryId
     *            分类ID
     * @param pageIndex
     *            搜索结果的页码，从0开始。
     * @param pageSize
     *            需要获取的页大小 ；
     * @return 字符串列表
     * @throws EpgHttpException封装的http的异常。
     */

    public List<String> searchAssociation(String keyword, String categoryId, CategoryInfo ProductID, int pageIndex,
            int pageSize) throws EpgHttpException, TokenException;

    /**
     * 获取热词列表
     * 
     * @param categoryId
     *            分类ID
     * @param pageSize
     * @param pageIndex
     * @param categoryInfo
     *            分类信息
     * @return 热词List
     * @throws EpgHttpException
     */
    public List<String> searchHotKeyList(String categoryId, CategoryInfo categoryInfo, int pageSize, int pageIndex)
            throws EpgHttpException, TokenException;

    /**
     * 根据关键字搜索。
     * 
     * @param keyword
     *            搜索关键字。
     * @param pageIndex
     *            起始页数。
     * @param pageSize
     *            一页的结果数。
     * @return 搜索结果。
     * @throws EpgHttpException封装的http的异常。
     */
    SearchInfo searchGlobal(String keyword, int pageIndex, int pageSize) throws EpgHttpException, TokenException;

    /**
     * 根据关键字搜索。
     * 
     * @param keyword
     *            搜索关键字。
     * @param topic
     *            二级 分类ID。
     * @param categoryInfo
     *            分类信息
     * @param pageIndex
     *            起始页数。
     * @param pageSize
     *            一页的结果数。
     * @return 搜索结果。
     * @throws EpgHttpException封装的http的异常。
     */
    SearchInfo searchGlobal(String keyword, String topic, CategoryInfo categoryInfo, int pageIndex, int pageSize)
            throws EpgHttpException, TokenException;

    /**
     * 根据首字母搜索。
     * 
     * @param initialKey
     *            搜索首字母。
     * @param topic
     *            二级 分类ID。
     * @param categoryInfo
     *            分类信息
     * @param pageIndex
     *            起始页数。
     * @param pageSize
     *            一页的结果数。
     * @return 搜索结果。
     * @throws EpgHttpException封装的http的异常。
     */

    SearchInfo searchByInitial(String initialKey, String topic, CategoryInfo categoryInfo, int pageIndex, int pageSize)
            throws EpgHttpException, TokenException;

    /**
     * 根据首字母搜索。
     * 
     * @param initialKey
     *            搜索首字母。
     * @param pageIndex
     *            起始页数。
     * @param pageSize
     *            一页的结果数。
     * @return 搜索结果。
     * @throws EpgHttpException封装的http的异常。
     */
    SearchInfo searchByInitial(String initialKey, int pageIndex, int pageSize) throws EpgHttpException, TokenException;

    /**
     * 搜索推荐
     * 
     * @param programType
     *            节目 类型
     * @param pageSize
     *            一页的结果数。
     * @return 搜索结果。
     * @throws EpgHttpException封装的http的异常。
     */
    List<ProgramInfo> searchProgramRecommend(int programType, int pageSize) throws EpgHttpException;
}
