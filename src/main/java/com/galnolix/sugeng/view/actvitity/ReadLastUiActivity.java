/*
 * Shows an end-of-book screen for a book passed in the launch intent: the book's serialization
 * status, plus three hot-book suggestions fetched from the API, each of which opens a detail
 * screen when tapped. ButterKnife fills the annotated views, and initViews() then pulls cover,
 * title and author views out of each column layout. The asynchronous hot-books response writes
 * into those column views. bookInfo, read from the intent, feeds the status display, the dialog
 * title and the id sent with the request.
 */
package com.galnolix.sugeng.view.actvitity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.widget.RoundTextView;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;

import java.util.List;

import retrofit2.Call;

public class ReadLastUiActivity extends BaseActivity {


    @BindView(R.id.btn_go_bookStoe)
    RoundTextView btnGoBookStoe;
    @BindView(R.id.sub_col_1)
    View subCol1;
    @BindView(R.id.sub_col_2)
    View subCol2;
    @BindView(R.id.sub_col_3)
    View subCol3;

    /**
     * Assigned in initViews() from inside subCol1, not by ButterKnife, so these are null until
     * initViews() has run; the same holds for the column 2 and 3 fields below.
     */
    RoundedImageView cover1;
    TextView title1;
    TextView author1;

    RoundedImageView cover2;
    TextView title2;
    TextView author2;

    RoundedImageView cover3;
    TextView title3;
    TextView author3;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.tv_function_block)
    TextView tvFunctionBlock;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_state)
    TextView tvState;

    private BookInfo bookInfo;

    /**
     * Passes the book as a parcelable extra under "book_info", the key initView() reads back; a
     * null context or book starts nothing. The context is cast to Activity for the forward
     * transition, so callers must pass an Activity.
     */
    public static void launch(Context context, BookInfo bookInfo) {
        if (context == null || bookInfo == null) {
            return;
        }
        context.startActivity(
                new Intent(context, ReadLastUiActivity.class)
                        .putExtra("book_info", bookInfo));
        ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_last_ui);

        // initViews() runs before loadHotBooks() so the column fields are assigned by the time the
        // response is shown.
        bindStatus();
        initViews();
        loadHotBooks();
    }

    /**
     * Each column reuses the same item layout, so each id is looked up inside its own column view;
     * an activity-wide lookup would return only the first match.
     */
    private void initViews() {
        tvHeader.setText("热门书籍");
        tvFunctionBlock.setVisibility(View.GONE);


        cover1 = subCol1.findViewById(R.id.roundedImageview_cover);
        title1 = subCol1.findViewById(R.id.tv_book_title);
        author1 = subCol1.findViewById(R.id.tv_book_author);

        cover2 = subCol2.findViewById(R.id.roundedImageview_cover);
        title2 = subCol2.findViewById(R.id.tv_book_title);
        author2 = subCol2.findViewById(R.id.tv_book_author);

        cover3 = subCol3.findViewById(R.id.roundedImageview_cover);
        title3 = subCol3.findViewById(R.id.tv_book_title);
        author3 = subCol3.findViewById(R.id.tv_book_author);
    }

    @Override
    protected void initView() {
        // Reads the book passed through launch(); it stays null if the activity was launched
        // without that extra.
        bookInfo = getIntent().getParcelableExtra("book_info");

        new HeaderImgDialog.Builder(getSupportFragmentManager())
                .setTitle(bookInfo.getTitle())
                .show();
    }

    /**
     * Maps the status to an icon and caption: 0 shows the still-being-written pair, 1 the finished
     * pair. Any other value, or a null bookInfo, leaves the layout defaults untouched.
     */
    private void bindStatus() {
        if (bookInfo != null) {
            int status = bookInfo.getStatus();
            if (status == 0) {
                ivImg.setImageResource(R.drawable.default_status_writing);
                tvState.setText("作者努力码字中...");
            } else if (status == 1) {
                ivImg.setImageResource(R.drawable.default_status_end);
                tvState.setText("已完结");
            }
        }
    }

    private void loadHotBooks() {
        // The request carries the current book's id and completes asynchronously;
        // ResponseResultCallback hands a successful list to showHotBooks().
        APIManager.get().getApi().getHotBooks(bookInfo.getBid()).enqueue(new ResponseResultCallback<List<BookInfo>>() {
            @Override
            protected void onSuccess(Call<List<BookInfo>> call, List<BookInfo> response) {
                showHotBooks(call, response);
            }

            protected void showHotBooks(Call<List<BookInfo>> call, final List<BookInfo> books) {
                // A null result, or one with fewer than three books, leaves the three columns as
                // laid out, with no click listeners attached.
                if (CollectionUtils.isEmpty(books) || books.size() < 3) {
                    return;
                }

                // The response can arrive after the user has left, so view and image work on a
                // finishing or destroyed activity is skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // Only indexes 0 to 2 are used; a list of five fills the columns from books 0, 1
                // and 2 and ignores the rest.
                GlideUtils.loadImage(GlideApp.with(cover1), books.get(0).getPoster(), cover1);
                GlideUtils.loadImage(GlideApp.with(cover2), books.get(1).getPoster(), cover2);
                GlideUtils.loadImage(GlideApp.with(cover3), books.get(2).getPoster(), cover3);

                title1.setText(books.get(0).getTitle());
                title2.setText(books.get(1).getTitle());
                title3.setText(books.get(2).getTitle());

                author1.setText(books.get(0).getAuthorNameStr());
                author2.setText(books.get(1).getAuthorNameStr());
                author3.setText(books.get(2).getAuthorNameStr());

                // books is final so each listener can capture it; each column opens the detail
                // screen for the book shown in it.
                subCol1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.Companion.launch(ReadLastUiActivity.this, books.get(0).getBid());
                    }
                });

                subCol2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.Companion.launch(ReadLastUiActivity.this, books.get(1).getBid());
                    }
                });
                subCol3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.Companion.launch(ReadLastUiActivity.this, books.get(2).getBid());
                    }
                });
            }
        });
    }

    @OnClick(R.id.btn_go_bookStoe)
    public void onViewClicked(View view) {
        // Opens MainActivity through ActivityUtils; this activity is not finished here.
        ActivityUtils.startActivity(this, MainActivity.class);
    }
}
