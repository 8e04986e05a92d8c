package com.prilaren.videoretouch.bean.seekbar;

/**
 * One colour of the mark palette: the bar colour ("#RRGGBB") and the asset image drawn on it
 * (under assets/mantle/).
 */
public class MarkColorBean {

  /**
   * Stored as given; nothing here checks the "#RRGGBB" form.
   */
  private String color;
  /**
   * A file name under assets/mantle/.
   */
  private String name;

  public MarkColorBean(String color, String name) {
    this.color = color;
    this.name = name;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
