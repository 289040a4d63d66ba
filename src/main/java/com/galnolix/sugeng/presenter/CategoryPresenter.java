package com.galnolix.sugeng.presenter;

import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.Category;
import com.galnolix.sugeng.model.bean.CategoryItem;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The category tiles of one readership (getCategoriesCallable): the first top-level category
 * holds the ones for male readers, the second those for female readers; their children are the
 * tiles, which have no picture of their own. The categories come whole, so later pages are empty.
 */
public class CategoryPresenter extends BasePager<CategoryItem> {
    private final String type;

    public CategoryPresenter(String type, BaseListFragment<CategoryItem, ?, ?> view) {
        super(view);
        this.type = type;
    }

    @Override
    protected void load(int offset, int limit) {
        // All categories come in one request, so only offset 0 fetches. Later offsets get an empty
        // page.
        if (offset > 0) {
            onPageLoaded(new ArrayList<CategoryItem>());
            return;
        }
        APIManager.get().getApi().getCategoriesCallable().enqueue(new ResponseResultCallback<List<Category>>() {
            @Override
            protected void onSuccess(Call<List<Category>> call, List<Category> categories) {
                // Any type other than "female", null included, picks the first category, the one
                // for male readers.
                int index = "female".equals(type) ? 1 : 0;
                List<CategoryItem> items = new ArrayList<>();
                // A null list, fewer categories than needed, or no children all give an empty
                // page, not a failure.
                if (categories != null && categories.size() > index && categories.get(index).getChildren() != null) {
                    for (Category child : categories.get(index).getChildren()) {
                        // The picture is the empty string because the tiles have none of their
                        // own.
                        items.add(new CategoryItem("", child.getId(), child.getName()));
                    }
                }
                onPageLoaded(items);
            }

            @Override
            protected void onResponse204(Call<List<Category>> call) {
                onPageLoaded(new ArrayList<CategoryItem>());
            }

            @Override
            protected void onFail(Call<List<Category>> call, APIError error) {
                super.onFail(call, error);
                onPageFailed(error);
            }
        });
    }
}
