/*
 * Holds one content item, which is a title block plus an optional list of beverage entries and a
 * Type tag, and lets Android pass it between components through a Parcel. In each class,
 * writeToParcel and the Parcel constructor walk the same fields in the same order. ContentBean
 * writes its beverage list first as a typed list, so each ContentBev goes through its own
 * writeToParcel and CREATOR. Most setters return the object, so calls can be chained while an item
 * is built.
 */
package com.mineto.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Mutable data holder with no validation. Every field except beverages is null until a setter or
 * the Parcel constructor fills it.
 */
public class ContentBean implements Parcelable {
    /**
     * Created empty at declaration, which runs before the Parcel constructor body, so
     * readTypedList has a list to fill. The getter hands out this same list, so changes made
     * through it show up in the bean.
     */
    private ArrayList<ContentBev> beverages = new ArrayList<>();
    private String mainTitle;
    private String subTitle;
    private String date;
    private String image;
    private Type type;
    private String id;
    private String desc;
    private String linkTitle;

    public ArrayList<ContentBev> getBeverages() {
        return beverages;
    }

    public void setBeverages(ArrayList<ContentBev> beverages) {
        this.beverages = beverages;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    /**
     * Returns this so setters can be chained, e.g. new
     * ContentBean().setMainTitle(a).setType(Type.WINE). setDesc, setLinkTitle and setBeverages
     * return nothing and can't be chained.
     */
    public ContentBean setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ContentBean setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getDate() {
        return date;
    }

    public ContentBean setDate(String date) {
        this.date = date;
        return this;
    }

    public String getImage() {
        return image;
    }

    public ContentBean setImage(String image) {
        this.image = image;
        return this;
    }

    public Type getType() {
        return type;
    }

    public ContentBean setType(Type type) {
        this.type = type;
        return this;
    }

    public String getId() {
        return id;
    }

    public ContentBean setId(String id) {
        this.id = id;
        return this;
    }

    public ContentBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other shifts every later read onto the wrong data.
     */
    protected ContentBean(Parcel in) {
        // Appends each entry, rebuilt by ContentBev.CREATOR, to the list created at the field's
        // declaration.
        in.readTypedList(beverages, ContentBev.CREATOR);
        mainTitle = in.readString();
        subTitle = in.readString();
        date = in.readString();
        image = in.readString();
        // The enum was written with writeValue, so it is read back with readValue. A null type
        // written on the other side comes back as null.
        type = (Type) in.readValue(Type.class.getClassLoader());
        id = in.readString();
        desc = in.readString();
        linkTitle = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, so the constructor must also read it first.
        dest.writeTypedList(beverages);
        dest.writeString(mainTitle);
        dest.writeString(subTitle);
        dest.writeString(date);
        dest.writeString(image);
        dest.writeValue(type);
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(linkTitle);
    }

    /**
     * Android's Parcel machinery looks up this static field by name to rebuild ContentBean objects
     * and arrays of them.
     */
    public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel in) {
            return new ContentBean(in);
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };

    /**
     * One beverage entry inside a ContentBean. It has its own Parcel format, written and read
     * field by field in a fixed order that differs from the declaration order.
     */
    public static class ContentBev implements Parcelable {
        private String name;
        /**
         * Numeric fields default to 0 and the flags to false when never set.
         */
        private int score;
        private boolean isBook;
        private boolean isHad;

        private int userRating;
        private String userNotes;

        private String id;

        private String producer;
        private String price;
        private String type;
        private String wineType;
        private String imageUrl;
        private String country;
        private String body;
        private String vintage;

        private float discount;
        /**
         * Stays null unless setAreas is called. It goes through the parcel as one serialized
         * object rather than element by element.
         */
        private ArrayList<String> areas;
        private int minqty;
        private String selling;

        public String getSelling() {
            return selling;
        }

        public ContentBev setSelling(String selling) {
            this.selling = selling;
            return this;
        }

        public int getMinqty() {
            return minqty;
        }

        public ContentBev setMinqty(int minqty) {
            this.minqty = minqty;
            return this;
        }

        public float getDiscount() {
            return discount;
        }

        public ContentBev setDiscount(float discount) {
            this.discount = discount;
            return this;
        }

        public String getName() {
            return name;
        }

        public ContentBev setName(String name) {
            this.name = name;
            return this;
        }

        public int getScore() {
            return score;
        }

        public ContentBev setScore(int score) {
            this.score = score;
            return this;
        }

        public boolean isBook() {
            return isBook;
        }

        public ContentBev setBook(boolean isBook) {
            this.isBook = isBook;
            return this;
        }

        public boolean isHad() {
            return isHad;
        }

        public ContentBev setHad(boolean isHad) {
            this.isHad = isHad;
            return this;
        }

        public int getUserRating() {
            return userRating;
        }

        public ContentBev setUserRating(int userRating) {
            this.userRating = userRating;
            return this;
        }

        public String getUserNotes() {
            return userNotes;
        }

        public ContentBev setUserNotes(String userNotes) {
            this.userNotes = userNotes;
            return this;
        }

        public String getProducer() {
            return producer;
        }

        public ContentBev setProducer(String producer) {
            this.producer = producer;
            return this;
        }

        public String getPrice() {
            return price;
        }

        public ContentBev setPrice(String price) {
            this.price = price;
            return this;
        }

        public String getType() {
            return type;
        }

        public ContentBev setType(String type) {
            this.type = type;
            return this;
        }

        public String getWineType() {
            return wineType;
        }

        public ContentBev setWineType(String wineType) {
            this.wineType = wineType;
            return this;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ContentBev setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Mirrors writeToParcel below: id first, then the other strings, the two ints, the two
         * flags, and the rest. Both methods must change together.
         */
        protected ContentBev(Parcel in) {
            id = in.readString();
            name = in.readString();
            producer = in.readString();
            price = in.readString();
            type = in.readString();
            wineType = in.readString();
            imageUrl = in.readString();
            country = in.readString();
            body = in.readString();
            score = in.readInt();
            userRating = in.readInt();
            // writeSerializable boxed the boolean into a Boolean, so the cast here unboxes it
            // again.
            isBook = (boolean) in.readSerializable();
            isHad = (boolean) in.readSerializable();
            userNotes = in.readString();
            vintage = in.readString();
            discount = in.readFloat();
            // The cast is unchecked. It holds because writeToParcel stores this same
            // ArrayList<String> field, and a null list written there reads back as null.
            areas = (ArrayList<String>) in.readSerializable();
            minqty = in.readInt();
            selling = in.readString();
        }

        public ContentBev() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // The order here defines the parcel layout that the Parcel constructor above reads
            // back.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(producer);
            dest.writeString(price);
            dest.writeString(type);
            dest.writeString(wineType);
            dest.writeString(imageUrl);
            dest.writeString(country);
            dest.writeString(body);
            dest.writeInt(score);
            dest.writeInt(userRating);
            // The primitive is autoboxed to a Boolean, which is Serializable, so it can be written
            // this way.
            dest.writeSerializable(isBook);
            dest.writeSerializable(isHad);
            dest.writeString(userNotes);
            dest.writeString(vintage);
            dest.writeFloat(discount);
            // ArrayList is Serializable, so the whole list and its strings are written in one
            // call.
            dest.writeSerializable(areas);
            dest.writeInt(minqty);
            dest.writeString(selling);
        }

        public String getId() {
            return id;
        }

        public ContentBev setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Used by ContentBean's readTypedList to rebuild each entry.
         */
        public static final Creator<ContentBev> CREATOR = new Creator<ContentBev>() {
            @Override
            public ContentBev createFromParcel(Parcel in) {
                return new ContentBev(in);
            }

            @Override
            public ContentBev[] newArray(int size) {
                return new ContentBev[size];
            }
        };

        public String getBody() {
            return body;
        }

        public ContentBev setBody(String body) {
            this.body = body;
            return this;
        }

        public String getCountry() {
            return country;
        }

        public ContentBev setCountry(String country) {
            this.country = country;
            return this;
        }

        public String getVintage() {
            return vintage;
        }

        public ContentBev setVintage(String vintage) {
            this.vintage = vintage;
            return this;
        }

        public ArrayList<String> getAreas() {
            return areas;
        }

        public ContentBev setAreas(ArrayList<String> areas) {
            this.areas = areas;
            return this;
        }
    }

    /**
     * Kind of a ContentBean. It is stored in the type field and parcelled with writeValue.
     */
    public enum Type {
        WINE,
        BEER,
        WHISKY,
        RESTAURANT,
        AD,
        BEVERAGE
    }
}
