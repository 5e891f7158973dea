/*
 * Wraps an ORMLite create-or-update status and renders it as a short log sentence naming the
 * action taken and the number of changed rows.
 */
package com.ralberel.mobile.db;

import com.j256.ormlite.dao.Dao;

public class CreateOrUpdateReport {
  private final Dao.CreateOrUpdateStatus status;

  public CreateOrUpdateReport(Dao.CreateOrUpdateStatus status) {
    this.status = status;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Performed ");
    // The two flags are checked separately, so both words can appear; if neither is set, the text
    // reads "Performed of N lines".
    if (status.isCreated()) {
      sb.append("creating ");
    }
    if (status.isUpdated()) {
      sb.append("updating ");
    }
    sb.append("of ").append(status.getNumLinesChanged()).append(" lines");
    return sb.toString();
  }
}
