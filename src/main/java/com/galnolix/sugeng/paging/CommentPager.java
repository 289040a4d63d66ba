/*
 * Pages one comment's replies with getCommentInfo, whose answer is the parent comment with a page
 * of replies in its children. Each accepted answer first hands the comment to the fragment's
 * header, then passes the children to onPageLoaded. Null bodies, a 204 and missing children all
 * become empty pages. Failures go to onPageFailed, and answers sent before a generation change are
 * dropped.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.view.base.BasePager;
import com.galnolix.sugeng.view.fragment.CommentInfoFragment;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Pages the replies of one comment (getCommentInfo). Each answer is the main comment with a page
 * of its replies: the comment heads the list, the replies are the page.
 */
public class CommentPager extends BasePager<CommentItem> {
    /**
     * The same object passed to super as the view, kept with its concrete type so
     * setHeadMainComment can be called on it.
     */
    private final CommentInfoFragment fragment;
    private final String bookId;
    private final String parentId;

    public CommentPager(CommentInfoFragment view, String bookId, String parentId) {
        super(view);
        this.fragment = view;
        this.bookId = bookId;
        this.parentId = parentId;
    }

    @Override
    protected void load(int offset, int limit) {
        final int requestGeneration = generation;
        APIManager.get().getApi().getCommentInfo(bookId, parentId, offset, limit).enqueue(new ResponseResultCallback<CommentItem>() {
            @Override
            protected void onSuccess(Call<CommentItem> call, CommentItem comment) {
                if (requestGeneration != generation) return;
                if (comment == null) {
                    onPageLoaded(new ArrayList<CommentItem>());
                    return;
                }
                // Runs on every accepted page, not just the first, and before onPageLoaded, so the
                // header shows the latest copy of the comment.
                fragment.setHeadMainComment(comment);
                // children is null when an answer carries no replies; an empty list is passed
                // instead of null.
                onPageLoaded(comment.getChildren() != null ? comment.getChildren() : new ArrayList<CommentItem>());
            }

            @Override
            protected void onResponse204(Call<CommentItem> call) {
                if (requestGeneration != generation) return;
                onPageLoaded(new ArrayList<CommentItem>());
            }

            @Override
            protected void onFail(Call<CommentItem> call, APIError error) {
                // super.onFail runs before the generation check, so only onPageFailed is skipped
                // for a stale answer.
                super.onFail(call, error);
                if (requestGeneration != generation) return;
                onPageFailed(error);
            }
        });
    }
}
