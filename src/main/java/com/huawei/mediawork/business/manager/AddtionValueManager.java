/*
 * Process-wide entry point for the value-added content queries: a lazily created singleton that
 * checks its arguments and then hands each call to a LocalAddtionValueManager. Every method
 * requires a non-null user with a non-empty user id and throws IllegalArgumentException otherwise.
 * The lottery methods also require a program with a non-empty content id, while the other methods
 * pass the program on unchecked, null included.
 */
package com.huawei.mediawork.business.manager;

import android.content.Context;

import com.huawei.mediawork.business.IAddtionValueManager;
import com.huawei.mediawork.business.local.LocalAddtionValueManager;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.Advertisement;
import com.huawei.mediawork.entity.BookInfo;
import com.huawei.mediawork.entity.GameInfo;
import com.huawei.mediawork.entity.LotteryInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.util.StringUtil;

import java.util.List;

public final class AddtionValueManager implements IAddtionValueManager {

    private Context mContext;
    private IAddtionValueManager mAddtionValueManager;
    private static AddtionValueManager sInstance;

    /**
     * Synchronized so concurrent first calls create a single instance; later calls ignore ctx and
     * return the instance bound to the first caller's application context.
     */
    public static synchronized AddtionValueManager getInstance(Context ctx) {
        if(sInstance == null) {
            sInstance = new AddtionValueManager(ctx);
        }
        return sInstance;
    }

    private AddtionValueManager(Context ctx) {
        this.mContext = ctx.getApplicationContext();
        // Uses the application context, which lives as long as the process and so matches this
        // singleton's lifetime.
        this.mAddtionValueManager = new LocalAddtionValueManager(mContext);
    }

    @Override
    public String getAdvertisePageUrl(UserInfo user, ProgramInfo program, int type) {

        // A user whose id is null or empty is rejected the same as a null user.
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User should not be null!");
        }
        return mAddtionValueManager.getAdvertisePageUrl(user,program,type);
    }

    @Override
    public String getLotteryPageUrl(UserInfo user,ProgramInfo program) {

        // Both the user id and the program content id must be non-empty, so a program with a null
        // or blank content id is rejected before it reaches the local manager.
        if(user == null || program == null || StringUtil.isEmpty(user.getUserId())
                || StringUtil.isEmpty(program.getContentId())) {
            throw new IllegalArgumentException("User and program should not be null!");
        }

        return mAddtionValueManager.getLotteryPageUrl(user,program);

    }

    @Override
    public String getLinkedBookPageUrl(UserInfo user,ProgramInfo program) {
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User should not be null!");
        }
        return mAddtionValueManager.getLinkedBookPageUrl(user,program);
    }

    @Override
    public String getLinkedGamePageUrl(UserInfo user,ProgramInfo program) {
        // Only the user is checked; the program, even when null, is forwarded as given.
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and program should not be null!");
        }

        return mAddtionValueManager.getLinkedGamePageUrl(user,program);
    }

    @Override
    public Advertisement queryAdvertisement(UserInfo user,ProgramInfo program,int type) {

        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and program should not be null!");
        }

        return mAddtionValueManager.queryAdvertisement(user,program,type);
    }

    @Override
    public LotteryInfo queryLotteryInfo(UserInfo user, ProgramInfo program) {

        if(user == null || program == null || StringUtil.isEmpty(user.getUserId())
                || StringUtil.isEmpty(program.getContentId())) {
            throw new IllegalArgumentException("User and program should not be null!");
        }
        return mAddtionValueManager.queryLotteryInfo(user,program);
    }

    @Override
    public List<BookInfo> queryLinkedBooks(UserInfo user,ProgramInfo program) {
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User should not be null!");
        }
        return mAddtionValueManager.queryLinkedBooks(user,program);
    }

    @Override
    public List<GameInfo> queryLinkedGames(UserInfo user,ProgramInfo program) {
        if(user == null || StringUtil.isEmpty(user.getUserId())) {
            throw new IllegalArgumentException("User and program should not be null!");
        }
        return mAddtionValueManager.queryLinkedGames(user,program);
    }

}
