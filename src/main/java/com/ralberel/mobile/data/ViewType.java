package com.ralberel.mobile.data;

import com.ralberel.mobile.CatalogApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids must stay unique: getViewTypeById returns the first constant whose id matches.
 */
public enum ViewType {
  TRAVEL_GUIDE(1, false),
  SIGHTSEEING(12, true),
  GUIDED_TOURS(13, false),
  CATALOG(2, true),
  BUSINESS_CATALOG(3, true),
  EVENTS(4, false),
  ARTICLES(5, false),
  SOS(52, true),
  DISCOUNTS(6, false),
  MAP(1002, false),

  /*
   * NUMBERS ABOVE (up to 5000) ARE RESERVED FOR REAL CATEGORY TYPES
   *
   * ALL OTHER TYPES ARE USED FOR OTHER PURPOSES
   */

  FAKE_SEARCH(5001, false),
  FAKE_FAVOURITES(5003, false),
  FAKE_SETTINGS(5004, false),
  FAKE_SHARE(5005, false),
  FAKE_HOUSING(5110, false),
  FAKE_TRANSPORT(5200, false),
  ;

  private final int mId;
  private final boolean mCanAddUnit;

  ViewType(int id, boolean canAddUnit) {
    this.mId = id;
    this.mCanAddUnit = canAddUnit;
  }

  public int getId() {
    return mId;
  }

  /**
   * Some categories may not have the ability to add the units
   *
   * @return Returns whether it is possible to add a unit of this type from client application
   */
  public boolean isCanAddUnit() {
    return mCanAddUnit;
  }

  /**
   * Returns the ids of all constants in declaration order, FAKE ones included. FAKE_FAVOURITES is
   * left out only when the app is landscape-only.
   */
  public static List<Integer> getCategoryTypes() {
    ViewType[] values = values();
    List<Integer> result = new ArrayList<>(values.length);
    for (ViewType viewType : values) {
      if (!CatalogApplication.isLandscapeOnly() || viewType != ViewType.FAKE_FAVOURITES) {
        result.add(viewType.getId());
      }
    }
    return result;
  }

  public static ViewType getViewTypeById(int id) {
    for (ViewType viewType : values()) {
      if (viewType.getId() == id) {
        return viewType;
      }
    }
    // An unknown id throws instead of returning null, so callers must pass only ids listed here.
    throw new RuntimeException(String.format("ViewType not found by id %d", id));
  }
}
