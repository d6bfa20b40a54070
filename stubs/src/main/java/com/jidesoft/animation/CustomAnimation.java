/*
 * Stand-in for the commercial JIDE components: the settings of a popup's show or hide animation;
 * the stand-in popup shows and hides at once, so they are only kept.
 */
package com.jidesoft.animation;

import java.awt.Rectangle;

public class CustomAnimation {
  public static final int TYPE_ENTRANCE = 0;
  public static final int TYPE_EXIT = 1;
  public static final int EFFECT_FLY = 0;
  public static final int SMOOTHNESS_MEDIUM = 5;
  public static final int DIRECTION_BOTTOM = 2;

  private int type;
  private int effect;
  private int smoothness;
  private int speed;
  private int direction;
  private Rectangle visibleBounds;

  public CustomAnimation() {
  }

  public CustomAnimation(int type, int effect, int speed, int smoothness) {
    this.type = type;
    this.effect = effect;
    this.speed = speed;
    this.smoothness = smoothness;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setEffect(int effect) {
    this.effect = effect;
  }

  public void setSmoothness(int smoothness) {
    this.smoothness = smoothness;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void setVisibleBounds(Rectangle bounds) {
    visibleBounds = bounds;
  }
}
