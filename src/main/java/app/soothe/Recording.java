/*
 * Immutable value describing one saved audio recording: id, display name, file path, whether it is
 * the default, creation time and duration in milliseconds. equals compares all six fields.
 * hashCode combines the same fields in the same order with the multiply-by-31 scheme. toString
 * prints all six fields. Recordings with equal fields therefore behave as one key in hash sets and
 * maps.
 */
package app.soothe;

import runtime.Intrinsics;

public final class Recording {
   public final String id;
   public final String name;
   public final String filePath;
   public final boolean isDefault;
   public final long createdAt;
   public final long durationMs;

   public Recording(String id, String name, String filePath, boolean isDefault, long createdAt, long durationMs) {
      super();
      this.id = id;
      this.name = name;
      this.filePath = filePath;
      this.isDefault = isDefault;
      this.createdAt = createdAt;
      this.durationMs = durationMs;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Recording)) {
         return false;
      } else {
         Recording recording = (Recording)other;
         if (!Intrinsics.areEqual(this.id, recording.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, recording.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.filePath, recording.filePath)) {
            return false;
         } else if (this.isDefault != recording.isDefault) {
            return false;
         } else if (this.createdAt != recording.createdAt) {
            return false;
         } else {
            return this.durationMs == recording.durationMs;
         }
      }
   }

   @Override
   public int hashCode() {
      int idHash = this.id.hashCode();
      int nameHash = this.name.hashCode();
      int pathHash = this.filePath.hashCode();
      int defaultHash = Boolean.hashCode(this.isDefault);
      int createdHash = Long.hashCode(this.createdAt);
      // Each step multiplies the running hash by 31 before adding the next field's hash; hashes 1
      // and 2 for id and name give 1*31+2 = 33 after two fields.
      return (((((idHash * 31 + nameHash) * 31 + pathHash) * 31 + defaultHash) * 31 + createdHash) * 31) + Long.hashCode(this.durationMs);
   }

   @Override
   public String toString() {
      return "Recording(id=" + this.id + ", name=" + this.name + ", filePath=" + this.filePath + ", isDefault=" + this.isDefault + ", createdAt=" + this.createdAt + ", durationMs=" + this.durationMs + ")";
   }
}
