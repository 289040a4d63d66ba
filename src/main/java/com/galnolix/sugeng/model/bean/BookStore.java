/*
 * Models a store page as a list of modules that can feed a multi-type RecyclerView adapter and
 * travel between components as Parcels. Each BookStore pairs one ModuleBean with its DataBean
 * entries, and getItemType picks the layout from the module's template id. Each of the three
 * classes writes and reads its fields in one fixed order. BookStore nests the module as a
 * parcelable and the entries as a typed list.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fold.recyclyerview.entity.MultiItemEntity;

import java.util.List;

/**
 * One module of a store page: the module (its name, link and template) and its entries. The
 * module's template id is the item type the store adapter lays it out with.
 */
public class BookStore implements MultiItemEntity, Parcelable {

    private ModuleBean module;
    private List<DataBean> data;

    /**
     * Example: a module with templateId 3 makes the item type 3; with no module the type is 0.
     */
    @Override
    public int getItemType() {
        return module != null ? module.getTemplateId() : 0;
    }

    public BookStore() {
    }

    /**
     * Reads the module first and the entries second, matching writeToParcel. The entries come back
     * through DataBean.CREATOR, and a list written as null reads back as null.
     */
    protected BookStore(Parcel in) {
        module = in.readParcelable(ModuleBean.class.getClassLoader());
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the module's class name, so the reader needs ModuleBean's class
        // loader; a null module is written and read back as null.
        dest.writeParcelable(module, flags);
        // writeTypedList stores each entry without its class name, which is why the reading side
        // must name DataBean.CREATOR.
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Intent extras use this to rebuild a module together with its entries.
     */
    public static final Parcelable.Creator<BookStore> CREATOR = new Parcelable.Creator<BookStore>() {
        @Override
        public BookStore createFromParcel(Parcel source) {
            return new BookStore(source);
        }

        @Override
        public BookStore[] newArray(int size) {
            return new BookStore[size];
        }
    };

    public ModuleBean getModule() {
        return module;
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The module: its id, name, the hint of its "more" link, the link, and its template.
     */
    public static class ModuleBean implements Parcelable {
        private int id;
        private String name;
        private String unfoldTip;
        private String url;
        /**
         * BookStore.getItemType returns this value, so changing it changes the layout the module
         * is shown with.
         */
        private int templateId;

        public ModuleBean() {
        }

        /**
         * Ints and strings alternate in a fixed order. Reading a string where an int was written
         * would shift every later field, templateId included, and so change the item type.
         */
        protected ModuleBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            unfoldTip = in.readString();
            url = in.readString();
            templateId = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(unfoldTip);
            dest.writeString(url);
            dest.writeInt(templateId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Found by readParcelable in BookStore, through the class name that writeParcelable wrote.
         */
        public static final Parcelable.Creator<ModuleBean> CREATOR = new Parcelable.Creator<ModuleBean>() {
            @Override
            public ModuleBean createFromParcel(Parcel source) {
                return new ModuleBean(source);
            }

            @Override
            public ModuleBean[] newArray(int size) {
                return new ModuleBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnfoldTip() {
            return unfoldTip;
        }

        public void setUnfoldTip(String unfoldTip) {
            this.unfoldTip = unfoldTip;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }
    }

    /**
     * One entry: title, text, image, the link it opens, and extra (JSON of {@link Extra} for a
     * book, or plain text).
     */
    public static class DataBean implements Parcelable {
        private String title;
        private String content;
        private String poster;
        private String url;
        /**
         * Not parsed here; callers decide whether it holds Extra JSON or plain text.
         */
        private String extra;

        public DataBean() {
        }

        /**
         * All five fields are strings, so a mismatched order would not fail; it would swap values
         * silently, e.g. poster and url.
         */
        protected DataBean(Parcel in) {
            title = in.readString();
            content = in.readString();
            poster = in.readString();
            url = in.readString();
            extra = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(poster);
            dest.writeString(url);
            dest.writeString(extra);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The typed-list read in BookStore calls createFromParcel once for each entry.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
