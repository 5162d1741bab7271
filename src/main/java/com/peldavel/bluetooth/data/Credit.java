/*
 * Credit list item naming an icon author. It holds the icon resource, an optional tint and a
 * profile URL built from the author name, and it parcels all four values after the Data base
 * fields.
 */
package com.peldavel.bluetooth.data;

import android.os.Parcel;

import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.recyclerview.item.Data;

import java.util.Locale;

public class Credit extends Data
{
    private static final String BASE_URL = "https://www.flaticon.com/authors/";
    private String author;
    private String url;
    private int icon;
    private int tint;

    public Credit(String author, int icon, int tint)
    {
        this.author = author;
        this.tint = tint;
        // The author is lowercased with Locale.ENGLISH so the URL does not change with the device
        // language; for example, author "Icons" gives BASE_URL + "icons". A null author throws
        // here.
        url = BASE_URL + author.toLowerCase(Locale.ENGLISH);
        this.icon = icon;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getUrl()
    {
        return url;
    }

    public int getIcon()
    {
        return icon;
    }

    @Override
    public int getType()
    {
        // Item type CREDIT when there is no tint, CREDIT_TINT otherwise, so tinted and untinted
        // credits use different views.
        return tint == 0 ? ViewType.CREDIT : ViewType.CREDIT_TINT;
    }

    public Credit(Parcel in)
    {
        super(in);
        // Read order must match writeToParcel: author, url, icon, tint.
        author = in.readString();
        url = in.readString();
        icon = in.readInt();
        tint = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields go first to match super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(author);
        dest.writeString(url);
        dest.writeInt(icon);
        dest.writeInt(tint);
    }
}
