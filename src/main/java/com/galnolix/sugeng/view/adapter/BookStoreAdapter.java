/*
 * Binds a mixed bookstore feed to a RecyclerView. Each BookStore entry holds a module header and a
 * list of DataBean entries, and its view type picks one of thirteen registered view types and a
 * matching bind method. convert is the only entry point. Most binders first check that the entry,
 * its data list and its module are present, then fill the header through bindModuleHeader and
 * place the leading entries into fixed slots of the layout. Covers load through Glide, and taps go
 * through BookClickListener, which opens the entry's link and can log an analytics event with a
 * one-based position. The host activity serves every binder for Glide requests, link opening, icon
 * inflation and the banner's lifecycle-driven autoplay.
 */
package com.galnolix.sugeng.view.adapter;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.MultiItemTypeAdapter;
import com.fold.recyclyerview.ViewHolder;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.model.bean.Extra;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.utils.AppHelper;
import com.galnolix.sugeng.utils.JsonUtils;
import com.galnolix.sugeng.view.common.CommonHelper;
import com.galnolix.sugeng.view.widget.BannerView;
import com.galnolix.sugeng.view.widget.discretescrollview.DSVOrientation;
import com.galnolix.sugeng.view.widget.discretescrollview.DiscreteScrollView;
import com.galnolix.sugeng.view.widget.discretescrollview.ScrollPickerAdapter;
import com.galnolix.sugeng.view.widget.discretescrollview.transform.ScaleTransformer.ScaleTransformerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStoreAdapter extends MultiItemTypeAdapter<BookStore, ViewHolder> {
    /**
     * Host used as the Glide request scope, the inflater for icon cells, the lifecycle the banner
     * observes, and the context for opening links and the reader.
     */
    private FragmentActivity hostActivity;
    /**
     * Placeholder decoded once per adapter and put into every banner slot until that slot's own
     * poster arrives, so rebinding a banner does not decode the resource again.
     */
    private Bitmap defaultBanner;

    public BookStoreAdapter(List<BookStore> data, FragmentActivity activity) {
        super(data);
        hostActivity = activity;
        defaultBanner = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.default_bg_banner);
        // Types 8 and 9 are not registered; 7 and 14 share the hot-list layout and are both bound
        // by bindHotList.
        addItemType(1, R.layout.item_template_banner);
        addItemType(2, R.layout.item_template_column);
        addItemType(3, R.layout.item_template_grid);
        addItemType(4, R.layout.item_template_header_grid);
        addItemType(5, R.layout.item_template_left_header_grid);
        addItemType(6, R.layout.item_template_limit_free);
        addItemType(7, R.layout.item_template_hot_list);
        addItemType(10, R.layout.item_template_must_see);
        addItemType(11, R.layout.item_template_list);
        addItemType(12, R.layout.item_template_refinedsort);
        addItemType(13, R.layout.item_template_popularity);
        addItemType(14, R.layout.item_template_hot_list);
        addItemType(15, R.layout.item_template_compiler);
    }
    @Override
    protected void convert(ViewHolder helper, BookStore item) {
        // The holder's view type selects the binder; a type not listed here gets no binding and
        // the recycled view keeps its old content.
        switch (helper.getItemViewType()) {
            case 1:
                bindBanner(helper, item);
                break;
            case 2:
                bindIconColumn(helper, item);
                break;
            case 3:
                bindRankGrid(helper, item);
                break;
            case 4:
                bindHeaderGrid(helper, item);
                break;
            case 5:
                bindLeftHeaderGrid(helper, item);
                break;
            case 6:
                bindLimitFree(helper, item);
                break;
            case 7:
                bindHotList(helper, item);
                break;
            case 10:
                bindMustSee(helper, item);
                break;
            case 11:
                bindThreeItems(helper, item);
                break;
            case 12:
                bindClassifyGrid(helper, item);
                break;
            case 13:
                bindScrollPicker(helper, item);
                break;
            case 14:
                bindHotList(helper, item);
                break;
            case 15:
                bindCompiler(helper, item);
                break;
        }
    }
    /*三个推荐位*/
    private void bindMustSee(ViewHolder helper, BookStore item) {
        // Entries past the third match no slot, so their view stays null and they are skipped. The
        // author line is hidden in each slot, and the empty source means a tap only opens the link
        // and logs nothing.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            for (int studyNum = 0; studyNum < item.getData().size(); studyNum++) {
                View view = null;
                if (studyNum == 0) view = helper.getView(R.id.sub_book_1);
                if (studyNum == 1) view = helper.getView(R.id.sub_book_2);
                if (studyNum == 2) view = helper.getView(R.id.sub_book_3);
                if (view != null) {
                    view.findViewById(R.id.tv_book_author).setVisibility(View.GONE);
                    bindSimpleBook(view, item.getData().get(studyNum), "", null);
                }
            }
        }
    }
    private void bindThreeItems(ViewHolder helper, BookStore item) {
        // Counts of one and two hide the unused items and any larger count shows all three; only
        // the first three entries are bound.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            int size = item.getData().size();
            if (size == 1) {
                helper.getView(R.id.item1).setVisibility(View.GONE);
                helper.getView(R.id.item2).setVisibility(View.GONE);
            } else if (size == 2) {
                helper.getView(R.id.item1).setVisibility(View.VISIBLE);
                helper.getView(R.id.item2).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.item1).setVisibility(View.VISIBLE);
                helper.getView(R.id.item2).setVisibility(View.VISIBLE);
            }
            bindModuleHeader(helper, item);
            for (int i = 0; i < size; i++) {
                View view = null;
                if (i == 0) view = helper.getView(R.id.item0);
                if (i == 1) view = helper.getView(R.id.item1);
                if (i == 2) view = helper.getView(R.id.item2);
                if (view != null) {
                    // No source is passed, so BookClickListener only opens the link for these
                    // rows.
                    bindBookItem(view, item.getData().get(i), "", null);
                }
            }
        }
    }

    /**
     * Fills one list row with its cover, title and content line. When the extra field holds JSON,
     * it also fills a status-prefixed description and up to two labels: the first tag and the
     * category. With status S and description D the info line reads "[S] D"; with an empty status
     * it is just D. The tap listener is rebuilt on each bind, so a recycled row opens the newly
     * bound entry.
     */
    private void bindBookItem(View view, BookStore.DataBean bean, String from, Map map) {
        if (view == null) return;
        ImageView cover = (ImageView) view.findViewById(com.galnolix.sugeng.R.id.iv_book_cover);
        if (cover != null) {
            String url = bean.getPoster();
            GlideUtils.loadImage(GlideApp.with(context), url, cover);
        }
        ((TextView) view.findViewById(R.id.book_name)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_authorName)).setText(bean.getContent());
        TextView label_quality = (TextView) view.findViewById(R.id.label_0);
        TextView label_catog = (TextView) view.findViewById(R.id.label_1);
        if (!TextUtils.isEmpty(bean.getExtra())) {
            Extra extra = JsonUtils.fromJson(bean.getExtra(), Extra.class);
            if (extra != null) {
                String state = "";
                if (!TextUtils.isEmpty(extra.getStatus())) {
                    state = "[" + extra.getStatus() + "] ";
                }
                ((TextView) view.findViewById(R.id.tv_info)).setText(state + extra.getDesc());
                // Only the first tag is shown; any further tags are not displayed.
                if (extra.getTags() != null && extra.getTags().size() > 0) {
                    label_quality.setVisibility(View.VISIBLE);
                    label_quality.setText(extra.getTags().get(0));
                } else {
                    label_quality.setVisibility(View.GONE);
                }
                //是否显示标签
                if (TextUtils.isEmpty(extra.getCate())) {
                    label_catog.setVisibility(View.GONE);
                } else {
                    label_catog.setVisibility(View.VISIBLE);
                    label_catog.setText(extra.getCate());
                }
            }
        } else {
            // With no extra at all, both labels are hidden, so a recycled row does not keep labels
            // from a previous book.
            label_catog.setVisibility(View.GONE);
            label_quality.setVisibility(View.GONE);
        }
        view.setOnClickListener(new BookClickListener(bean, hostActivity, from, map));
    }
    /**
     * 精选分类
     */
    private void bindClassifyGrid(ViewHolder helper, BookStore item) {
        // Five fixed tiles are filled from the first five entries in order: entry 0 goes to the
        // left tile and entries 1 to 4 to the four right tiles.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            FrameLayout classifyLeft = (FrameLayout) helper.getView(R.id.fl_sort_left);
            bindClassifyItem((ImageView) helper.getView(R.id.iv_sort_left), (TextView) helper.getView(R.id.classify_name_left), classifyLeft, item.getData().get(0));
            FrameLayout classifyRight0 = (FrameLayout) helper.getView(R.id.fl_sort_right1);
            bindClassifyItem((ImageView) helper.getView(R.id.iv_sort_right1), (TextView) helper.getView(R.id.classify_name_right1), classifyRight0, item.getData().get(1));
            FrameLayout classifyRight1 = (FrameLayout) helper.getView(R.id.fl_sort_right2);
            bindClassifyItem((ImageView) helper.getView(R.id.iv_sort_right2), (TextView) helper.getView(R.id.classify_name_right2), classifyRight1, item.getData().get(2));
            FrameLayout classifyRight2 = (FrameLayout) helper.getView(R.id.fl_sort_right3);
            bindClassifyItem((ImageView) helper.getView(R.id.iv_sort_right3), (TextView) helper.getView(R.id.classify_name_right3), classifyRight2, item.getData().get(3));
            FrameLayout classifyRight3 = (FrameLayout) helper.getView(R.id.fl_sort_right4);
            bindClassifyItem((ImageView) helper.getView(R.id.iv_sort_right4), (TextView) helper.getView(R.id.classify_name_right4), classifyRight3, item.getData().get(4));
        }
    }
    /**
     * Loads the poster with a classify-specific placeholder, sets the name and puts the category
     * icon on the left of the name. The tap listener has an empty source, so a tap opens the link
     * without logging.
     */
    private void bindClassifyItem(ImageView imageView, TextView classify, FrameLayout frameLayout, BookStore.DataBean dataBean) {
        String imgUrl = dataBean.getPoster();
        if (imgUrl != null) {
            GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, imageView, R.drawable.default_bg_classify);
        }
        classify.setText(dataBean.getContent());
        Drawable human = Abase.getResources().getDrawable(R.drawable.ic_classify);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's minimum size first.
        human.setBounds(0, 0, human.getMinimumWidth(), human.getMinimumHeight());
        classify.setCompoundDrawables(human, null, null, null);
        frameLayout.setOnClickListener(new BookClickListener(dataBean, hostActivity, ""));
    }

    /**
     * 编辑推荐
     */
    private void bindCompiler(ViewHolder helper, BookStore item) {
        // Uses only the first entry: its content becomes the quote text and its poster the
        // background. The name line shows the module name rather than an entry title, and this
        // type does not call bindModuleHeader.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            helper.setText(R.id.compiler_say, item.getData().get(0).getContent());
            helper.setText(R.id.compiler_name, item.getModule().getName());
            ImageView bg = (ImageView) helper.getView(com.galnolix.sugeng.R.id.iv_book_cover);
            String imgUrl = item.getData().get(0).getPoster();
            if (imgUrl != null) {
                GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, bg, R.drawable.default_bg_banner);
            }
            bg.setOnClickListener(new BookClickListener(item.getData().get(0), hostActivity, ""));
        }
    }

    /**
     * 人气飙升
     */
    private void bindScrollPicker(ViewHolder helper, BookStore base) {
        // Builds a horizontal carousel of all entries and a detail panel in the same holder; the
        // panel follows the carousel.
        if (base != null && !CollectionUtils.isEmpty(base.getData()) && base.getModule() != null) {
            bindModuleHeader(helper, base);
            final DiscreteScrollView scrollRecycler = (DiscreteScrollView) helper.getView(R.id.Scroll_recycler);
            scrollRecycler.setFocusable(false);
            scrollRecycler.setOrientation(DSVOrientation.HORIZONTAL);
            PopularityAdapter adapter = new PopularityAdapter(base.getData());
            // The wrapper has its own position space, and getRealPosition maps a wrapper position
            // back to an index into the data list; the bound listener below relies on this.
            final ScrollPickerAdapter wrapper = ScrollPickerAdapter.create(adapter);
            scrollRecycler.setAdapter(wrapper);
            scrollRecycler.setItemTransitionTimeMillis(100);
            // Items away from the current one are scaled down to as little as 80% of full size,
            // with 100 ms transitions between items.
            scrollRecycler.setItemTransformer(new ScaleTransformerBuilder()
                    .setMinScale(0.8f)
                    .build());
            // The panel is filled with the first entry right away, so it has content before the
            // carousel reports any bound item.
            bindScrollItem(helper, base.getData().get(0));
            // Each time the carousel reports a bound item, the panel is rebound to the entry at
            // the translated data index. For example, if the wrapper maps bindPosition to 4, the
            // panel shows the fifth entry.
            scrollRecycler.setOnItemBoundListener((holder, bindPosition) -> {
                int pos = wrapper.getRealPosition(bindPosition);
                bindScrollItem(helper, base.getData().get(pos));
            });
            // Tapping a carousel item only scrolls the carousel smoothly to that position; opening
            // a book goes through the panel's read button.
            adapter.setOnItemClickListener((baseRecyclerAdapter, view, position) -> scrollPickerTo(scrollRecycler, baseRecyclerAdapter, view, position));
        }
    }
    /**
     * Only the target position is used; the adapter and the clicked view are accepted so the
     * method matches the click-listener lambda's parameters.
     */
    private static void scrollPickerTo(DiscreteScrollView view, BaseRecyclerAdapter baseRecyclerAdapter, View view1, int position) {
        view.smoothScrollToPosition(position);
    }
    /**
     * Rebinds the shared detail panel. Whenever extra is empty or fails to parse, the read
     * button's listener is cleared, so a reused panel never keeps the handler of a book shown
     * earlier.
     */
    private void bindScrollItem(ViewHolder holder, BookStore.DataBean bean) {
        holder.setText(R.id.book_name, bean.getTitle());
        holder.setText(R.id.book_authorName, bean.getContent());
        if (!TextUtils.isEmpty(bean.getExtra())) {
            Extra extra = JsonUtils.fromJson(bean.getExtra(), Extra.class);
            if (extra != null) {
                holder.setText(R.id.book_info, extra.getDesc());
                // The lambda captures this bind's extra and bean, so the button opens the book
                // currently shown in the panel.
                holder.getView(R.id.bt_read).setOnClickListener((v) -> openReader(extra, bean, v));
            } else {
                holder.setText(R.id.book_info, "");
                holder.getView(R.id.bt_read).setOnClickListener(null);
            }
        } else {
            holder.setText(R.id.book_info, "");
            holder.getView(R.id.bt_read).setOnClickListener(null);
        }
    }
    /**
     * Builds a minimal BookInfo that carries only the book id from the parsed extra and the
     * poster, then launches the reader through ReadActivity's companion object; the clicked view
     * is not used.
     */
    private void openReader(Extra extra, BookStore.DataBean bean, View v) {
        BookInfo info = new BookInfo();
        info.setBid(String.valueOf(extra.getBid()));
        info.setPoster(bean.getPoster());
        ReadActivity.Companion.launch(hostActivity,info);
    }
    /*轮播*/
    private void bindBanner(ViewHolder helper, BookStore item) {
        // Each poster URL fills one banner slot in data order, so slot i and data entry i share an
        // index; the click listener relies on this when it reads data.get(position).
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            BannerView banner = helper.getView(R.id.bookstore_banner);
            final List<BookStore.DataBean> data = item.getData();
            List<String> bannerUrls = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                bannerUrls.add(data.get(i).getPoster());
            }
            // One params map serves every tap on this banner, and "pos" is overwritten on each tap
            // before logging.
            final Map params = new HashMap<>();
            banner.setCount(bannerUrls.size());
            banner.setOnBannerClickListener(new BannerView.BannerClickListener() {
                @Override
                public void onBannerClick(int position) {
                    // The position is one-based and sent as a string, so tapping slot 0 logs pos
                    // "1" before opening that entry's link.
                    params.put("pos", position + 1 + "");
                    CommonHelper.logEventWithParams(hostActivity, "BOOKSTORE_BANNER", params);
                    AppHelper.openLink(hostActivity, data.get(position).getUrl());
                }
            });
            for (int i = 0; i < bannerUrls.size(); i++) {
                // The default bitmap goes in first, so the slot has something to show while its
                // poster loads.
                banner.setBitmap(i, defaultBanner);
                final int finalI = i;
                // A custom target receives the decoded drawable and hands its bitmap to slot
                // finalI instead of to an ImageView.
                BaseTarget target = new BaseTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                        banner.setBitmap(finalI, resource.getBitmap());
                    }
                    @Override
                    public void removeCallback(SizeReadyCallback cb) {
                    }
                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        // Glide decodes for the screen width minus 30 dp by 200 dp. For example,
                        // on a 1080-pixel-wide screen where 1 dp is 3 pixels, the requested size
                        // is 990 by 600.
                        int width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
                        cb.onSizeReady(width, ConvertUtils.dp2px(200));
                    }
                };
                // The application context scopes the request to the application rather than to the
                // activity, so the activity's own lifecycle does not stop the load.
                GlideApp.with(hostActivity.getApplicationContext()).load(bannerUrls.get(i))
                        .fitCenter().
                        into(target);
            }
            // Autoplay follows the host: it resumes on ON_START and pauses on ON_STOP. Events are
            // matched by name, and every other event is ignored.
            hostActivity.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (Lifecycle.Event.ON_START.name().equals(event.name())) {
                        banner.setStop(false);//继续播放
                    } else if (Lifecycle.Event.ON_STOP.name().equals(event.name())) {
                        banner.setStop(true);//停止播放
                    }
                }
            });
        }
    }

    /*入口图标*/
    private void bindIconColumn(ViewHolder helper, BookStore item) {
        // Builds one icon cell per entry inside the container, inflated from the host's layout
        // inflater.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            LinearLayout columnLayout = helper.getView(R.id.ll_container);
            // Cells are added here rather than declared in the layout, so the container is emptied
            // first; without this, each rebind of a recycled holder would append another full set.
            columnLayout.removeAllViews();
            final List<BookStore.DataBean> items = item.getData();
            for (int i = 0; i < items.size(); i++) {
                View inflate = hostActivity.getLayoutInflater().inflate(R.layout.item_bookstore_icon, null, false);
                // A WRAP_CONTENT width with weight 1 makes every cell take an equal share of the
                // row's leftover width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                inflate.setLayoutParams(params);
                columnLayout.addView(inflate);
                ImageView iconImageView = inflate.findViewById(R.id.column_icon);
                String imgUrl = items.get(i).getPoster();
                if (imgUrl != null) {
                    GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, iconImageView);
                }
                ((TextView) inflate.findViewById(R.id.icon_name)).setText(items.get(i).getTitle());
                // Each icon gets its own map. A tap opens the link first and then logs
                // BOOKSTORE_ENTRANCE with an integer one-based pos, so the third icon logs pos 3.
                Map params1=new HashMap<>();
                final int index = i;
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.openLink(hostActivity, items.get(index).getUrl());
                        params1.put("pos",index+1);
                        CommonHelper.logEventWithParams(hostActivity,"BOOKSTORE_ENTRANCE",params1);
                    }
                });
            }
        }
    }

    /**
     * 今日特惠
     */
    private void bindLimitFree(ViewHolder helper, BookStore item) {
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            List<BookStore.DataBean> items = item.getData();
            View child;
            Map pos_params=new HashMap<>();
            // At most three entries are shown, in item_1, item_2 and item_3; further entries are
            // ignored.
            for (int i = 0; i < Math.min(items.size(), 3); i++) {
                child = null;
                switch (i) {
                    case 0:
                        child = helper.getView(R.id.item_1);
                        break;
                    case 1:
                        child = helper.getView(R.id.item_2);
                        break;
                    case 2:
                        child = helper.getView(R.id.item_3);
                        break;
                }
                if (child != null) {
                    ImageView bgImageView = (ImageView) child.findViewById(com.galnolix.sugeng.R.id.iv_book_cover);
                    String imgUrl = items.get(i).getPoster();
                    if (imgUrl != null) {
                        GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, bgImageView);
                    }
                    ((TextView) child.findViewById(R.id.tv_bookName)).setText(items.get(i).getTitle());
                    ((TextView) child.findViewById(R.id.tv_authorName)).setText(items.get(i).getContent());
                    ((TextView) child.findViewById(R.id.tv_free)).setText(items.get(i).getExtra());
                    // The map is reused on every pass, but BookClickListener copies it when
                    // constructed, so the three tiles keep pos 1, 2 and 3.
                    pos_params.put("pos",i+1);
                    child.setOnClickListener(new BookClickListener(items.get(i), hostActivity, "BOOKSTORE_MODULE_PRICE",pos_params));
                }
            }
        }
    }

    /**
     * 排行榜单
     */
    private void bindHotList(ViewHolder helper, BookStore item) {
        // Lays out a ranking in two columns: the left column holds ranks 1 to 3 with medal images,
        // and the right column holds ranks 4 onward with text markers.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            final List<BookStore.DataBean> dataList = item.getData();
            LinearLayout hotList_right = helper.getView(R.id.hotList_right);
            LinearLayout hotList_left = helper.getView(R.id.hotList_left);
            Map map = new HashMap(6);
            // The left column is filled only when there are at least three entries. Child b of
            // hotList_left takes entry b, so the layout's child count decides how many entries are
            // read.
            if (dataList.size() >= 3) {
                for (int b = 0; b < hotList_left.getChildCount(); b++) {
                    View childView = hotList_left.getChildAt(b);
                    ImageView bg = (ImageView) childView.findViewById(com.galnolix.sugeng.R.id.iv_book_cover);
                    String imgUrl = dataList.get(b).getPoster();
                    if (bg != null) {
                        GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, bg);
                    }
                    ImageView iv_position = (ImageView) childView.findViewById(R.id.iv_position);
                    TextView tv_position = (TextView) childView.findViewById(R.id.tv_position);
                    // A child that lacks either position widget is skipped here, including its
                    // title and tap listener, although its cover has already been requested.
                    if (iv_position == null || tv_position == null) continue;
                    iv_position.setVisibility(View.VISIBLE);
                    tv_position.setVisibility(View.GONE);
                    // Children 0 to 2 get the first, second and third medal drawables.
                    switch (b) {
                        case 0:
                            iv_position.setBackgroundResource(R.drawable.ic_ranking_1);
                            break;
                        case 1:
                            iv_position.setBackgroundResource(R.drawable.ic_ranking_2);
                            break;
                        case 2:
                            iv_position.setBackgroundResource(R.drawable.ic_ranking_3);
                            break;
                    }
                    TextView book_name = (TextView) childView.findViewById(R.id.tv_bookName);
                    TextView book_authorName = (TextView) childView.findViewById(R.id.tv_authorName);
                    book_name.setText(dataList.get(b).getTitle());
                    book_authorName.setText(dataList.get(b).getContent());
                    // Each listener copies the shared map, so child b logs pos b + 1.
                    map.put("pos", b + 1);
                    childView.setOnClickListener(new BookClickListener(dataList.get(b), hostActivity, "BOOKSTORE_MODULE_RANK", map));
                }
            }
            // The right column needs at least six entries, and child d shows entry d + 3, so the
            // first right child shows the fourth entry.
            if (dataList.size() >= 6) {
                for (int d = 0; d < hotList_right.getChildCount(); d++) {
                    View childView = hotList_right.getChildAt(d);
                    ImageView bg = (ImageView) childView.findViewById(com.galnolix.sugeng.R.id.iv_book_cover);
                    BookStore.DataBean bean = dataList.get(d + 3);
                    String imgUrl = bean.getPoster();
                    if (bg != null) {
                        GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, bg);
                    }
                    ImageView iv_position = (ImageView) childView.findViewById(R.id.iv_position);
                    TextView tv_position = (TextView) childView.findViewById(R.id.tv_position);
                    if (iv_position == null || tv_position == null) continue;
                    iv_position.setVisibility(View.GONE);
                    tv_position.setVisibility(View.VISIBLE);
                    tv_position.setTextColor(ContextCompat.getColor(context, R.color.primary_light2));
                    // The rank text is one-based and continues after the left column: d = 0 gives
                    // "/ 4 /" and d = 2 gives "/ 6 /".
                    tv_position.setText("/ " + (d + 4) + " /");
                    TextView book_name = (TextView) childView.findViewById(R.id.tv_bookName);
                    TextView book_authorName = (TextView) childView.findViewById(R.id.tv_authorName);
                    book_name.setText(bean.getTitle());
                    book_authorName.setText(bean.getContent());
                    map.put("pos", d + 4);
                    childView.setOnClickListener(new BookClickListener(bean, hostActivity, "BOOKSTORE_MODULE_RANK", map));
                }
            }
        }
    }

    /**
     * A grid of up to six books in two rows of three. The second row's group is hidden when there
     * are three or fewer books, and each slot logs BOOKSTORE_MODULE_SIX with its one-based
     * position.
     */
    private void bindRankGrid(ViewHolder helper, BookStore item) {
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            List<BookStore.DataBean> books = item.getData();
            Group rowGroup1 = helper.getView(R.id.row_1);
            Group rowGroup2 = helper.getView(R.id.row_2);
            if (books != null && books.size() <= 3) rowGroup2.setVisibility(View.GONE);
            else rowGroup2.setVisibility(View.VISIBLE);
            Map pos_map = new HashMap();
            // Indices 0 to 2 fill row one and 3 to 5 fill row two, so with four books only
            // sub_row2_col1 is bound in row two.
            for (int index = 0; index < Math.min(6, books.size()); index++) {
                View subColumn = null;
                if (index == 0) subColumn = helper.getView(com.galnolix.sugeng.R.id.sub_col1);
                if (index == 1) subColumn = helper.getView(com.galnolix.sugeng.R.id.sub_col2);
                if (index == 2) subColumn = helper.getView(com.galnolix.sugeng.R.id.sub_col3);
                if (index == 3) subColumn = helper.getView(com.galnolix.sugeng.R.id.sub_row2_col1);
                if (index == 4) subColumn = helper.getView(com.galnolix.sugeng.R.id.sub_row2_col2);
                if (index == 5) subColumn = helper.getView(com.galnolix.sugeng.R.id.sub_row2_col3);
                if (books != null) {
                    pos_map.put("pos", index + 1);
                    bindSimpleBook(subColumn, books.get(index), "BOOKSTORE_MODULE_SIX", pos_map);
                }
            }
        }
    }

    /*首页 推荐栏目名称*/
    private void bindModuleHeader(ViewHolder helper, BookStore item) {
        // Shows the module name as the section title, or hides the whole header when the name is
        // empty. A non-blank unfold tip becomes visible text whose tap opens the module URL.
        final BookStore.ModuleBean module = item.getModule();
        TextView FunctionBlock = helper.getView(com.galnolix.sugeng.R.id.tv_function_block);
        if (module != null) {
            Log.d("列表",module.getId()+"====" +module.getName());
            View headerRoot = helper.getView(R.id.header_root);
            if (StringUtils.isEmpty(module.getName())) {
                if (headerRoot != null)
                    headerRoot.setVisibility(View.GONE);
            } else {
                headerRoot.setVisibility(View.VISIBLE);
                helper.setText(com.galnolix.sugeng.R.id.tv_header, module.getName());
                String tip = module.getUnfoldTip();
                // isTrimEmpty treats a tip of only spaces as absent, so that case also hides the
                // tip view.
                if (!StringUtils.isTrimEmpty(tip)) {
                    FunctionBlock.setVisibility(View.VISIBLE);
                    FunctionBlock.setText(tip);
                } else {
                    FunctionBlock.setVisibility(View.GONE);
                }
            }
        }
        FunctionBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openLink(hostActivity, module.getUrl());
            }
        });
    }

    /**
     * 一般的书籍大图类型绑定
     */
    private void bindHeaderGrid(ViewHolder helper, BookStore item) {
        // Entry 0 fills the large header image, and entries 1 to 3 fill the three small slots; any
        // later entries find no slot.
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            final ImageView header = helper.getView(R.id.iv_header);
            String coverUrl = item.getData().get(0).getPoster();
            if (coverUrl != null) {
                GlideUtils.loadImage(GlideApp.with(hostActivity), coverUrl, header, R.drawable.default_bg_banner);
            }
            // The header tap logs BOOKSTORE_MODULE_FOUR_BIG without a position, while the small
            // slots log under their own source.
            header.setOnClickListener(new BookClickListener(item.getData().get(0), hostActivity, "BOOKSTORE_MODULE_FOUR_BIG"));
            Map pos = new HashMap();
            for (int studyNum = 1; studyNum < item.getData().size(); studyNum++) {
                View view = null;
                if (studyNum == 1) view = helper.getView(R.id.sub_book_1);
                if (studyNum == 2) view = helper.getView(R.id.sub_book_2);
                if (studyNum == 3) view = helper.getView(R.id.sub_book_3);
                // pos counts the header as position 1, so the slot for entry 1 logs pos 2 and the
                // slot for entry 3 logs pos 4.
                pos.put("pos", studyNum + 1);
                if (view != null)
                    bindSimpleBook(view, item.getData().get(studyNum), "BOOKSTORE_MODULE_FRMALE_SINGLE", pos);
            }
        }
    }

    /**
     * @param view     元素子View
     * @param dataBean 数据
     * @param from     来源
     * @param map      统计参数
     */
    private void bindSimpleBook(View view, BookStore.DataBean dataBean, String from, Map map) {
        // A null view is ignored. The cover request is scoped to the cover view itself, so it
        // follows the lifecycle of whatever hosts that view.
        if (view != null) {
            ((TextView) view.findViewById(com.galnolix.sugeng.R.id.tv_book_title)).setText(dataBean.getTitle());
            ((TextView) view.findViewById(R.id.tv_book_author)).setText(dataBean.getContent());
            ImageView bg = (ImageView) view.findViewById(com.galnolix.sugeng.R.id.iv_book_cover);
            if (bg != null) {
                String coverUrl = dataBean.getPoster();
                GlideUtils.loadImage(GlideApp.with(bg), coverUrl, bg);
            }
            view.setOnClickListener(new BookClickListener(dataBean, hostActivity, from, map));
        }
    }

    /**
     * Tap handler shared by the binders: it opens the entry's link with the tapped view's context,
     * then logs an analytics event named by source.
     */
    static class BookClickListener implements View.OnClickListener {
        private BookStore.DataBean bean;
        private Activity activity;
        private String source;
        private Map params;
        /**
         * Leaves params null, so a tap logs the bare event without parameters.
         */
        public BookClickListener(BookStore.DataBean dataBean, Activity hostActivity, String from) {
            bean = dataBean;
            activity = hostActivity;
            source = from;
        }

        public BookClickListener(BookStore.DataBean dataBean, Activity hostActivity, String from, Map map) {
            bean = dataBean;
            activity = hostActivity;
            source = from;
            // The map is copied, so a caller can keep changing and reusing one map for several
            // listeners without changing what this listener logs.
            params = map == null ? null : new HashMap(map);
        }
        @Override
        public void onClick(View v) {
            if (bean != null) {
                AppHelper.openLink(v.getContext(), bean.getUrl());
                // An empty source means the tap is not logged at all; a null or empty params map
                // logs the event without parameters.
                if (TextUtils.isEmpty(source)) return;
                if (params == null || params.size() == 0) {
                    CommonHelper.logEvent(Abase.getContext(), source);
                } else {
                    CommonHelper.logEventWithParams(Abase.getContext(), source, params);
                }
            }
        }
    }

    /**
     * Needs at least three entries: entry 0 fills the left block, and entries 1 and 2 fill the two
     * right blocks, each with its own analytics source. With fewer entries, only the module header
     * is bound.
     */
    private void bindLeftHeaderGrid(ViewHolder helper, BookStore item) {
        if (item != null && !CollectionUtils.isEmpty(item.getData()) && item.getModule() != null) {
            bindModuleHeader(helper, item);
            List<BookStore.DataBean> books = item.getData();
            if (item.getData().size() >= 3) {
                ImageView headerCover = (ImageView) helper.getView(R.id.iv_header_cover);
                BookStore.DataBean headerBean = books.get(0);
                String imgUrl = headerBean.getPoster();
                if (imgUrl != null) {
                    GlideUtils.loadImage(GlideApp.with(hostActivity), imgUrl, headerCover);
                }
                helper.setText(R.id.tv_right_block_title, headerBean.getTitle());
                helper.setText(R.id.tv_right_block_content, headerBean.getContent());
                helper.getView(R.id.ll_left).setOnClickListener(new BookClickListener(headerBean, hostActivity, "BOOKSTORE_MODULE_RECOMMEND_LEFT"));
                final ImageView ivRightBlock1 = (ImageView) helper.getView(R.id.iv_right_block1);
                BookStore.DataBean rightBlockBean1 = books.get(1);
                String imgUrl1 = rightBlockBean1.getPoster();
                if (imgUrl1 != null) {
                    // Right-block covers use centre crop and a vertical placeholder, which is also
                    // shown on error.
                    GlideApp.with(ivRightBlock1).load(imgUrl1)
                            .centerCrop()
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.default_bg_vertical)
                                    .error(R.drawable.default_bg_vertical))
                            .listener(new RequestListener() {

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // The listener puts the drawable on the image view itself and
                                    // returns false, so Glide still delivers the resource to the
                                    // view target as well.
                                    return showDrawable((Drawable) resource, model, target, dataSource, isFirstResource);
                                }

                                public boolean showDrawable(Drawable bounds, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivRightBlock1.setImageDrawable(bounds);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure as usual,
                                    // which shows the error drawable set above.
                                    return false;
                                }
                            }).into(ivRightBlock1);
                }
                helper.setText(R.id.tv_right_block1_title, rightBlockBean1.getTitle());
                helper.setText(R.id.tv_right_block1_content, rightBlockBean1.getContent());
                helper.getView(R.id.root_right_block1).setOnClickListener(new BookClickListener(rightBlockBean1, hostActivity, "BOOKSTORE_MODULE_RECOMMEND_RIGHT1"));
                final ImageView ivRightBlock2 = (ImageView) helper.getView(R.id.iv_right_block2);
                BookStore.DataBean rightBlockBean2 = books.get(2);
                String imgUrl2 = rightBlockBean2.getPoster();
                if (imgUrl2 != null) {
                    // Same request setup as the first right block, but the result is delivered to
                    // the second block's image view.
                    GlideApp.with(ivRightBlock1).load(imgUrl2)
                            .centerCrop()
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.default_bg_vertical)
                                    .error(R.drawable.default_bg_vertical))
                            .listener(new RequestListener() {

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    return showDrawable((Drawable) resource, model, target, dataSource, isFirstResource);
                                }

                                public boolean showDrawable(Drawable bounds, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivRightBlock2.setImageDrawable(bounds);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(ivRightBlock2);
                }
                helper.setText(R.id.tv_right_block2_title, rightBlockBean2.getTitle());
                helper.setText(R.id.tv_right_block2_content, rightBlockBean2.getContent());
                helper.getView(R.id.root_right_block2).setOnClickListener(new BookClickListener(rightBlockBean2, hostActivity, "BOOKSTORE_MODULE_RECOMMEND_RIGHT2"));
            }
        }
    }
}
