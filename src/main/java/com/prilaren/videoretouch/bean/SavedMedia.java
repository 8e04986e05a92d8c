/*
 * Carries the paths of saved media along with type flags, size and duration, and can be passed
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so any field added or moved must change both. The medias list
 * is final but mutable and is filled through addMedia or addAllMedia.
 */
package com.prilaren.videoretouch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 已保存的媒体数据
 */
public class SavedMedia implements Parcelable {

  public final List<String> medias;
  public boolean isVideo;
  public boolean isGif;

  public boolean isPrivateMedia = true;
  public boolean enableDeleteMedia = true;

  public int width;
  public int height;
  public long duration;

  public SavedMedia() {
    medias = new ArrayList<>(1);
  }

  public SavedMedia(Parcel in) {
    medias = in.createStringArrayList();
    isVideo = in.readByte() != 0;
    isGif = in.readByte() != 0;
    isPrivateMedia = in.readByte() != 0;
    enableDeleteMedia = in.readByte() != 0;
    width = in.readInt();
    height = in.readInt();
    duration = in.readLong();
  }

  public static final Creator<SavedMedia> CREATOR = new Creator<SavedMedia>() {
    @Override
    public SavedMedia createFromParcel(Parcel in) {
      return new SavedMedia(in);
    }

    @Override
    public SavedMedia[] newArray(int size) {
      return new SavedMedia[size];
    }
  };

  /**
   * Valid only when there is a first path and it is non-empty; later entries are not checked.
   */
  public boolean isValid() {
    return medias.size() > 0 && !medias.get(0).isEmpty();
  }

  public String getFirstMedia() {
    return medias.size() > 0 ? medias.get(0) : null;
  }

  /**
   * Copies the paths into a new array in list order.
   */
  public String[] addAllMediaArray() {
    String[] array = new String[medias.size()];
    int i = 0;
    for (String media : medias) {
      array[i] = media;
      i++;
    }
    return array;
  }

  public void addMedia(String... medias) {
    this.medias.addAll(Arrays.asList(medias));
  }

  public void addAllMedia(List<String> medias) {
    this.medias.addAll(medias);
  }

  public boolean hasMultiMedia() {
    return medias.size() > 1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each boolean is written as one byte, 1 or 0, and read back as true when non-zero.
    dest.writeStringList(medias);
    dest.writeByte((byte) (isVideo ? 1 : 0));
    dest.writeByte((byte) (isGif ? 1 : 0));
    dest.writeByte((byte) (isPrivateMedia ? 1 : 0));
    dest.writeByte((byte) (enableDeleteMedia ? 1 : 0));
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeLong(duration);
  }
}
