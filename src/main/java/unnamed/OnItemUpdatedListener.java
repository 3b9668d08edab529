package unnamed;

public interface OnItemUpdatedListener {
    /**
     * Reports an updated item together with its index and a focus flag.
     */
    void onItemUpdated(ProfileItem item, int index, boolean hasFocus);
}
