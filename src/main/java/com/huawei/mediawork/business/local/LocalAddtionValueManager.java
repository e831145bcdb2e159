/*
 * Builds value-added content (books, games, adverts, lottery) for a user and a program from
 * locally stored data. Each query loads every record from its DAO, then passes the records through
 * filterLinkedEntity with a per-type filter, which drops each entity for which the filter returns
 * true. The page-URL methods hand the filtered list, which may be null, to the matching HTML page
 * builder. Adverts are first narrowed to the requested type, and a single one is then picked at
 * random and its path resolved to a local image or video file.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;

import com.huawei.mediawork.business.IAddtionValueManager;
import com.huawei.mediawork.business.local.dao.impl.AdvertisementDao;
import com.huawei.mediawork.business.local.dao.impl.BookStoreDao;
import com.huawei.mediawork.business.local.dao.impl.GameDao;
import com.huawei.mediawork.business.local.dao.impl.LotteryDao;
import com.huawei.mediawork.business.local.pagebuilder.AdvHtmlPageBuilder;
import com.huawei.mediawork.business.local.pagebuilder.BookStorePageBuilder;
import com.huawei.mediawork.business.local.pagebuilder.GameStorePageBuilder;
import com.huawei.mediawork.business.local.pagebuilder.IHtmlPageBuilder;
import com.huawei.mediawork.business.local.pagebuilder.LotteryPageBuilder;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.Advertisement;
import com.huawei.mediawork.entity.BookInfo;
import com.huawei.mediawork.entity.GameInfo;
import com.huawei.mediawork.entity.LotteryInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.util.OfflineDataFileHelper;
import com.huawei.videolibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocalAddtionValueManager implements IAddtionValueManager {
    private AdvertisementDao mAdvertisementDao;
    private GameDao mGameDao;
    private BookStoreDao mBookStoreDao;
    private LotteryDao mLotteryDao;

    private IHtmlPageBuilder<Advertisement> mAdvPageBuilder;
    private IHtmlPageBuilder<BookInfo> mBookStorePageBuilder;
    private IHtmlPageBuilder<GameInfo> mGameStorePageBuilder;
    private IHtmlPageBuilder<LotteryInfo> mLotteryPageBuilder;
    private Context mContext;


    /**
     * Calls getApplicationContext on the given context, so the caller must pass a non-null
     * context; every DAO and page builder then shares that application context.
     */
    public LocalAddtionValueManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.mAdvertisementDao = new AdvertisementDao(mContext);
        this.mGameDao = new GameDao(mContext);
        this.mBookStoreDao = new BookStoreDao(mContext);
        this.mLotteryDao = new LotteryDao(mContext);
        this.mAdvPageBuilder = new AdvHtmlPageBuilder(mContext);
        this.mBookStorePageBuilder = new BookStorePageBuilder(mContext);
        this.mGameStorePageBuilder = new GameStorePageBuilder(mContext);
        this.mLotteryPageBuilder = new LotteryPageBuilder(mContext);
    }

    @Override
    public LotteryInfo queryLotteryInfo(UserInfo user, ProgramInfo program) {
        return null;
    }

    @Override
    public String getLinkedBookPageUrl(UserInfo user, ProgramInfo program) {
        // The list may be null when there are no books, and it is passed to the builder unchanged.
        List<BookInfo> books = queryLinkedBooks(user, program);
        return mBookStorePageBuilder.buildPage(books);
    }

    @Override
    public String getLinkedGamePageUrl(UserInfo user, ProgramInfo program) {
        List<GameInfo> games = queryLinkedGames(user, program);
        return mGameStorePageBuilder.buildPage(games);
    }

    @Override
    public List<BookInfo> queryLinkedBooks(UserInfo user, ProgramInfo program) {
        List<BookInfo> totalBookList = mBookStoreDao.queryAll();
        if (totalBookList != null && totalBookList.size() > 0) {
            return  filterLinkedEntity(totalBookList, user, program, new BookFilter());
        }
        return null;
    }

    @Override
    public List<GameInfo> queryLinkedGames(UserInfo user, ProgramInfo program) {
        List<GameInfo> totalGameList = mGameDao.queryAll();
        if (totalGameList != null && totalGameList.size() > 0) {
            return  filterLinkedEntity(totalGameList, user, program, new GameFilter());
        }
        return null;
    }

    /**
     * Keeps only adverts whose type equals the requested type before applying AdvertisementFilter.
     * If no advert has that type, the empty list reaches filterLinkedEntity, which returns null.
     */
    private List<Advertisement> queryAdvertisementList(UserInfo user, ProgramInfo program, int type) {
        List<Advertisement> totalAdvList = mAdvertisementDao.queryAll();
        List<Advertisement> linkedTypeAdvList;

        if (totalAdvList != null && totalAdvList.size() > 0) {
            linkedTypeAdvList = new ArrayList<Advertisement>();
            for (final Advertisement adv : totalAdvList) {
                if (type == adv.getType()) {
                    linkedTypeAdvList.add(adv);
                }
            }
            return filterLinkedEntity(linkedTypeAdvList, user, program, new AdvertisementFilter());
        }

        return null;
    }

    @Override
    public Advertisement queryAdvertisement(UserInfo user, ProgramInfo program, int type) {
        List<Advertisement> linkedAdvList = queryAdvertisementList(user, program, type);
        Advertisement advertisement = null;
        if (linkedAdvList != null && linkedAdvList.size() > 0) {
            if (linkedAdvList.size() > 0) {
                // The index is uniform over the kept adverts; with 3 adverts, nextInt(3) picks
                // index 0, 1 or 2.
                Random random = new Random();
                advertisement = linkedAdvList.get(random.nextInt(linkedAdvList.size()));
                // Type 0 resolves the stored path as an image file and any other type as a video
                // file. The path is overwritten on the entity returned by the DAO.
                if (advertisement.getType() == 0) {
                    advertisement.setPath(OfflineDataFileHelper.getsInstance(mContext).getImageFilePath(advertisement.getPath()));
                } else {
                    advertisement.setPath(OfflineDataFileHelper.getsInstance(mContext).getVideoFilePath(advertisement.getPath()));
                }
            }
        }
        return advertisement;
    }

    @Override
    public String getAdvertisePageUrl(UserInfo user, ProgramInfo program, int type) {
        // Each call builds a new AdvertisementFilter and so makes a fresh random draw, so two
        // calls can yield different adverts.
        List<Advertisement> linkedAdvList = queryAdvertisementList(user, program, type);
        return mAdvPageBuilder.buildPage(linkedAdvList);
    }

    @Override
    public String getLotteryPageUrl(UserInfo user, ProgramInfo program) {
        // Lottery records go to the builder with no filtering by user or program.
        return mLotteryPageBuilder.buildPage(mLotteryDao.queryAll());
    }

    /**
     * An entity is kept only when filter.filter returns false, and the kept entities stay in their
     * original order. A null filter keeps the whole list, and a null or empty input gives null.
     */
    private <T> List<T> filterLinkedEntity(List<T> totalList, UserInfo user, ProgramInfo program, UserAndProgramEntityFilter<T> filter) {
        List<T> linkedList;
        if (totalList != null && totalList.size() > 0) {
            if (filter == null) {
                linkedList = totalList;
            } else {
                linkedList = new ArrayList<T>();
                for (final T entity : totalList) {
                    if (!filter.filter(entity, user, program)) {
                        linkedList.add(entity);
                    }
                }
            }
            totalList.clear();
            return linkedList;
        }
        return null;
    }

    /**
     * Returning true means the entity is excluded for this user and program.
     */
    interface UserAndProgramEntityFilter<T> {
        public boolean filter(T entity, UserInfo user, ProgramInfo program);
    }

    class AdvertisementFilter implements UserAndProgramEntityFilter<Advertisement> {
        Random random = new Random();
        /**
         * Drawn once per filter instance in the range 1 to 10, so all adverts in one query are
         * judged against the same draw.
         */
        private final int mAdvSexType = random.nextInt(10) + 1;

        @Override
        public boolean filter(Advertisement entity, UserInfo user, ProgramInfo program) {
            String keywords = entity.getKeywords();
            String userName = user.getUserName();
            boolean needDisplay = false;

            // For user names containing "Bob", a draw of 10 (1 chance in 10) keeps adverts whose
            // keywords contain "女性". A draw of 7 to 9 (3 in 10) keeps those with "ALL", and 1 to 6
            // (6 in 10) keeps those with "男性". The else branch swaps "女性" and "男性"; for example, a
            // draw of 8 keeps only "ALL" adverts for any user. The user and the advert keywords
            // must be non-null.
            if (!StringUtil.isEmpty(userName) && userName.contains("Bob")) {
                if (mAdvSexType > 9) {
                    if (keywords.contains("女性")) {
                        needDisplay = true;
                    }
                } else if (mAdvSexType > 6) {
                    if (keywords.contains("ALL")) {
                        needDisplay = true;
                    }
                } else {
                    if (keywords.contains("男性")) {
                        needDisplay = true;
                    }
                }
            } else {
                if (mAdvSexType > 9) {
                    if (keywords.contains("男性")) {
                        needDisplay = true;
                    }
                } else if (mAdvSexType > 6) {
                    if (keywords.contains("ALL")) {
                        needDisplay = true;
                    }
                } else {
                    if (keywords.contains("女性")) {
                        needDisplay = true;
                    }
                }
            }

           // Inverted because the filter contract returns true for adverts to drop.
           return !needDisplay;
        }
    }

    class GameFilter implements UserAndProgramEntityFilter<GameInfo> {
        @Override
        public boolean filter(GameInfo entity, UserInfo user, ProgramInfo program) {
            String keywords = entity.getKeywords();
            // With a program, a game is kept when its keywords contain the program's non-empty
            // title or genre. The user name is not consulted in that case.
            if (program != null) {
                if (StringUtil.isEmpty(program.getTitle()) || !keywords.contains(program.getTitle())) {
                    if (StringUtil.isEmpty(program.getGenre()) || !keywords.contains(program.getGenre())) {
                        return true;
                    }
                }

                return false;
            }
            // Without a program, a game is kept only when its keywords contain the non-empty user
            // name.
            if (!StringUtil.isEmpty(user.getUserName()) && keywords.contains(user.getUserName())) {
                return false;
            }

            return true;
        }
    }

    class BookFilter implements UserAndProgramEntityFilter<BookInfo> {
        @Override
        public boolean filter(BookInfo entity, UserInfo user, ProgramInfo program) {
            String keywords = entity.getKeywords();
            // A user-name match keeps the book whatever the program is.
            if (!StringUtil.isEmpty(user.getUserName()) && keywords.contains(user.getUserName())) {
                return false;
            }
            // With no program, every book that reaches this point is kept.
            if (program == null) {
                return false;
            }
            // && binds tighter than ||, so the book is kept when either the non-empty title or the
            // non-empty genre appears in its keywords; otherwise it is dropped.
            if (!StringUtil.isEmpty(program.getTitle()) && keywords.contains(program.getTitle())
                    || !StringUtil.isEmpty(program.getGenre()) && keywords.contains(program.getGenre())) {
                return false;
            }

            return true;
        }
    }
}
