package com.synolin.utilities.android.ui.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.synolin.utilities.util.CollectionUtils;
import com.synolin.utilities.util.NumericUtils;
import com.synolin.utilities.util.OutValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * An adapter that manages elements in different sections. Some of them will be
 * attributed to a certain section, which is identified by a group value; another
 * part of the elements will be located in fixed-position sections (attached
 * at the top or the bottom of a backing set).
 *
 * <p>The basic elements of the adapter are implemented within {@link Item} interface.
 * The flattened list of items is built by the filter returned from {@link #getFilter}.</p>
 */
public abstract class GroupAdapter<ItemType, GroupType extends Comparable<GroupType>> extends BaseAdapter implements Filterable {

    private final static String TAG = GroupAdapter.class.getSimpleName();

    /**
     * Items of utmost top section.
     */
    public final static int SECTION_UTMOST_TOP = 0;
    /**
     * Accessor type is section / 2, the length of uttermostSections: sections 0 and 1 give 0
     * (utmost), SECTION_REGULAR 2 gives 1.
     */
    private final static int ACCESSOR_TYPE_UTMOST = SECTION_UTMOST_TOP;

    /**
     * Items of utmost bottom section.
     */
    public final static int SECTION_UTMOST_BOTTOM = 1;

    /**
     * Accessor type for regular sections.
     */
    private final static int ACCESSOR_TYPE_REGULAR = 1;

    /**
     * One of regular grouping sections.
     */
    public final static int SECTION_REGULAR = ACCESSOR_TYPE_REGULAR + SECTION_UTMOST_BOTTOM;
    /**
     * Returned by getSectionType. Passed to add, remove or getSection it gives -2 / 2 = -1 and
     * throws.
     */
    public final static int SECTION_UNKNOWN = -2;

    /**
     * An interface for a section accessor, giving access to the items of sections of a certain type.
     *
     * @param <ItemType> - a type of instances that are organized in sections.
     * @param <SectionType> - a type for a section identifier.
     */
    interface SectionItemsAccessor<ItemType, SectionType> {
        List<ItemType> getSectionItems(SectionType section);
        void setSectionItems(SectionType section, List<ItemType> items);
    }

    /**
     * A base interface for an item of a list that works with the adapter. All the adapter data set
     * is managed by this type of instances.
     */
    public interface Item<T> {
        T getData();
        int getViewType();
        View getView(int position, View convertView, ViewGroup parent);
    }

    /**
     * Guards access to {@link #sectionMap} and {@link #uttermostSections}.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    /**
     * This is the handy array for the utmost sections. The placing order must follow the order of
     * the indices of {@link #SECTION_UTMOST_TOP} and {@link #SECTION_UTMOST_BOTTOM}.
     */
    private final List [] uttermostSections = new List[2];
    /**
     * Ordered by sectionComparator, so regular sections are flattened in that order.
     */
    private final Map<GroupType,List<ItemType>> sectionMap;
    private final Comparator<ItemType> itemsComparator;

    /**
     * The flattened list shown by the adapter; it is set via {@link #dispatchDataSetChanged(Collection)}.
     */
    private List<Item> data = new ArrayList<Item>(0);
    /**
     * An array of the section accessors to the data storage. Its index is the accessor type.
     */
    private SectionItemsAccessor[] accessors = new SectionItemsAccessor[ACCESSOR_TYPE_REGULAR + 1];

    public GroupAdapter(final Comparator<ItemType> itemComparator, final Comparator<GroupType> sectionComparator) {
        itemsComparator = itemComparator;
        sectionMap = new TreeMap<GroupType, List<ItemType>>(sectionComparator);
    }

    @Override
    public int getViewTypeCount() {
        // Each Item.getViewType must return 0 or 1.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    protected void notifyDataSetChangedInternal() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes must go through the filter, which ends in dispatchDataSetChanged and
        // notifyDataSetChangedInternal.
        throw new Error("notifyDataSetChanged shouldn't be invoked directly!");
    }

    /**
     * Returns the live list; the next dispatch clears it or replaces it.
     */
    protected List<Item> getData() {
        return data;
    }

    /**
     * Null or empty input leaves the list empty and still notifies.
     */
    protected void dispatchDataSetChanged(final Collection<Item> items) {
        final int previousExponent = NumericUtils.nearestBinaryExponentAbove(data.size());
        data.clear();
        if (items != null && !items.isEmpty()) {
            // Reallocate the buffer only when the new size falls into another power-of-two class
            if (previousExponent != NumericUtils.nearestBinaryExponentAbove(items.size())) {
                data = new ArrayList<Item>(items.size());
            }
            data.addAll(items);
        }
        notifyDataSetChangedInternal();
    }

    public Item getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, parent);
    }

    /**
     * Makes a list item wrapping the given input item.
     */
    protected abstract Item<ItemType> makeListItem(int viewType, ItemType input, final int id);

    protected abstract Item<?> makeSectionItem(int viewType, GroupType sectionType, final int id, int subItemsCount);

    protected abstract boolean checkItemData(ItemType item, CharSequence pattern);

    public class FlattenFilter extends Filter {

        /**
         * Appends matching items, then inserts a header where the section began. For example, with
         * output size 3 and two matches, the items get ids 4 and 5 and the header goes in at index
         * 3 with id 3. Ids thus equal final positions, and a section with no match gets no header.
         */
        protected void flattenSectionSequenceTo(List<Item> output, int viewType, GroupType sectionType, Collection<ItemType> sequence, CharSequence pattern) {
            if (sequence != null) {
                int offset = 0;
                int split = output.size();
                for (final ItemType item : sequence) {
                    if (checkItemData(item, pattern) && output.add(makeListItem(viewType, item, split + offset + 1)))
                        ++offset;
                }
                if (offset > 0) {
                    output.add(split, makeSectionItem(viewType, sectionType, split, offset));
                }
            }
        }

        protected List<Item> prepareSuitableList() {
            // Upper bound of one header per regular section plus every stored item. Returns null
            // when nothing is stored, which empties the shown list.
            int total = sectionMap.size();
            for (final List list : sectionMap.values()) {
                total += list.size();
            }
            for (final List list : uttermostSections) {
                if (list != null) {
                    total += list.size();
                }
            }
            if (total > 0) {
                return new ArrayList<Item>(total);
            }
            return null;
        }

        protected FlattenFilter() {}

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = null;
            readLock.lock();
            try {
                final List<Item> items = prepareSuitableList();
                if (items != null) {
                    flattenSectionSequenceTo(items, SECTION_UTMOST_TOP, null, uttermostSections[SECTION_UTMOST_TOP], constraint);
                    for (final Map.Entry<GroupType, List<ItemType>> sectionEntry : sectionMap.entrySet()) {
                        flattenSectionSequenceTo(items, SECTION_REGULAR, sectionEntry.getKey(), sectionEntry.getValue(), constraint);
                    }
                    flattenSectionSequenceTo(items, SECTION_UTMOST_BOTTOM, null, uttermostSections[SECTION_UTMOST_BOTTOM], constraint);
                    results = new FilterResults();
                    results.count = items.size();
                    results.values = items;
                }
            } finally {
                readLock.unlock();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            dispatchDataSetChanged(results != null ? (Collection<Item>) results.values : null);
        }
    }

    protected FlattenFilter initFilter() {
        return new FlattenFilter();
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on every call.
        return initFilter();
    }

    /**
     * Returns the accessor for the given accessor type, creating it on first use.
     *
     * @param accessorType Whether a utmost or a common section grouping is used
     * @param <T> A type of field by which a certain group is uniquely identified.
     * @return A section accessor object.
     */
    private <T> SectionItemsAccessor<ItemType, T> getAccessor(int accessorType) {
        // Accessors are created on first use and cached by type.
        SectionItemsAccessor result = accessors[accessorType];
        if (result == null) {
            switch (accessorType) {
                case ACCESSOR_TYPE_UTMOST:
                    result = new SectionItemsAccessor<ItemType, Integer> () {
                        @Override
                        public List<ItemType> getSectionItems(Integer section) {
                            return (List<ItemType>) uttermostSections[section];
                        }

                        @Override
                        public void setSectionItems(Integer section, List<ItemType> items) {
                            uttermostSections[section] = items;
                        }
                    };
                    break;
                case ACCESSOR_TYPE_REGULAR:
                    result = new SectionItemsAccessor<ItemType, GroupType> () {
                        @Override
                        public List<ItemType> getSectionItems(GroupType section) {
                            return sectionMap.get(section);
                        }

                        @Override
                        public void setSectionItems(GroupType section, List<ItemType> items) {
                            if (items != null)
                                sectionMap.put(section, items);
                            else
                                sectionMap.remove(section);
                        }
                    };
                    break;
                default:
                    throw new Error("Bad accessor type was given!");
            }
            accessors[accessorType] = result;
        }

        return result;
    }

    private static <GroupType,ItemType> GroupType addAny(GroupType section, ItemType item, SectionItemsAccessor<ItemType,GroupType> accessor, Comparator<ItemType> comparator) {
        List<ItemType> world = accessor.getSectionItems(section);
        // A new section list is stored only after a successful insert, so a failed insert never
        // leaves an empty section. Returns null when CollectionUtils.insertItem reports false.
        boolean isNewSection = world == null;
        if (isNewSection) {
            world = new ArrayList<ItemType>();
        }
        if (CollectionUtils.insertItem(world, item, comparator)) {
            if (isNewSection) {
                accessor.setSectionItems(section, world);
            }
        } else {
            section = null;
        }

        return section;
    }

    /**
     * Inserts new item into the source list used by a certain section.
     *
     * @param section Section number to which the element shall be attributed.
     * @param item A section item to be inserted.
     * @param sectionValue An output value for the section where the item resides.
     * @return true if the item was added.
     */
    public boolean add(int section, ItemType item, OutValue<GroupType> sectionValue) {
        boolean result = false;
        if (item != null) {
            GroupType section2 = null;
            if (section == SECTION_REGULAR) {
                // The group value is computed before taking the write lock, so subclass code runs
                // outside it.
                section2 = yieldGroupValueForRegularSection(item);
            }
            writeLock.lock();
            try {
                switch (section / uttermostSections.length) {
                    case ACCESSOR_TYPE_UTMOST:
                        // The section number itself is the index into uttermostSections.
                        result = addAny(section, item, getAccessor(ACCESSOR_TYPE_UTMOST), itemsComparator) != null;
                        break;
                    case ACCESSOR_TYPE_REGULAR:
                        section2 = addAny(section2, item, getAccessor(ACCESSOR_TYPE_REGULAR), itemsComparator);
                        if (sectionValue != null) {
                            sectionValue.value = section2;
                        }
                        result = section2 != null;
                        break;
                    default:
                        throw new Error("This branch is better never to be triggered!");
                }
            } finally {
                writeLock.unlock();
            }
        }

        return result;
    }

    /**
     * Performs addition of the item to the regular section.
     *
     * @param item Regular section member to be added.
     * @return An appropriate section of the item.
     */
    public GroupType add(ItemType item) {
        // Null when the item is null or the insert fails.
        OutValue<GroupType> output = new OutValue<GroupType>(null);
        add(SECTION_REGULAR, item, output);
        return output.value;
    }

    /**
     * Method for engagement of a collection of items into a certain section.
     *
     * @param section Section to which they are going to be attributed.
     * @param items List of items to be attributed to the section.
     * @return Count of succesfully added items.
     */
    public int addAll(int section, Collection<ItemType> items) {
        // Each add takes the lock on its own, so the batch is not atomic.
        int offset = 0;
        if (items != null && !items.isEmpty()) {
            for (final ItemType item : items) {
                if (add(section, item, null)) {
                    ++offset;
                }
            }
        }

        return offset;
    }

    /**
     * Performs removal of a certain item from the section accessed through the given key.
     * A section that becomes empty is removed from its container.
     * @param section A key of the section to which the item is attached.
     * @param item A list entry to be removed.
     * @param accessor Accessor of the section items.
     * @return false if the section exists but does not contain the item, true otherwise.
     */
    private static <GroupType,ItemType> boolean removeAny(GroupType section, ItemType item, SectionItemsAccessor<ItemType,GroupType> accessor) {
        boolean result = true;
        List<ItemType> sectionItems = accessor.getSectionItems(section);
        if (sectionItems != null) {
            if (sectionItems.remove(item)) {
                if (sectionItems.isEmpty()) {
                    accessor.setSectionItems(section, null);
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Calls to underlying {@link #removeAny(Object, Object, SectionItemsAccessor)} to
     * perform remove operation.
     *
     * @param section An index of the section to which the item is attached.
     * @param item A record of an item to be removed from its storage location (i.e. section).
     * @param group Optional instance of a sorting key for the regular section type of item; if null a suitable one will be computed.
     * @return true if the item was successfully removed.
     */
    public boolean remove(int section, ItemType item, GroupType group) {
        boolean result = false;
        if (item != null) {
            // A caller-supplied group is used as given, without recomputation.
            if (section == SECTION_REGULAR && (group == null)) {
                group = yieldGroupValueForRegularSection(item);
            }
            writeLock.lock();
            try {
                switch (section / uttermostSections.length) {
                    case ACCESSOR_TYPE_UTMOST:
                        result = removeAny(section, item, getAccessor(ACCESSOR_TYPE_UTMOST));
                        break;
                    case ACCESSOR_TYPE_REGULAR:
                        result = removeAny(group, item, getAccessor(ACCESSOR_TYPE_REGULAR));
                        break;
                    default:
                        throw new Error("This branch is better never to be triggered!");
                }
            } finally {
                writeLock.unlock();
            }
        }

        return result;
    }

    /**
     * Gets a unique attribution value for the item passed to it.
     * @param item Regular section member.
     * @return Group value for the item.
     */
    protected abstract GroupType yieldGroupValueForRegularSection(ItemType item);

    /**
     * Reaches the ordered list of elements for the section and key specified.
     * @param section One of the known in advance sections.
     * @param key Key for regular section, as computed via {@link #yieldGroupValueForRegularSection(Object)}.
     * @return A sorted list for an item array of the utmost section, otherwise reference to an appropriate list in the regular sections.
     */
    public List<ItemType> getSection(int section, GroupType key) {
        // Returns the stored list itself, which callers then read after the lock is released.
        readLock.lock();
        try {
            switch (section / uttermostSections.length) {
                case ACCESSOR_TYPE_UTMOST:
                    return getAccessor(ACCESSOR_TYPE_UTMOST).getSectionItems(section);
                case ACCESSOR_TYPE_REGULAR:
                    return getAccessor(ACCESSOR_TYPE_REGULAR).getSectionItems(key);
                default:
            }
        } finally {
            readLock.unlock();
        }
        // Reached for sections whose quotient by 2 is neither 0 nor 1, e.g. 4 or SECTION_UNKNOWN.
        throw new Error("This branch is better never to be triggered!");
    }

    /**
     * Regular sections are searched first, then top and bottom; the first match wins. Utmost
     * indices equal the SECTION constants.
     */
    public int getSectionType(ItemType item) {
        int result = SECTION_UNKNOWN;
        readLock.lock();
        try {
            for (final List list : sectionMap.values()) {
                if (list.contains(item)) {
                    result = SECTION_REGULAR;
                    break;
                }
            }
            if (result == SECTION_UNKNOWN) {
                for (int i = 0; i < uttermostSections.length; ++i) {
                    List list = uttermostSections[i];
                    if (list != null && list.contains(item)) {
                        result = i;
                        break;
                    }
                }
            }
        } finally {
            readLock.unlock();
        }

        return result;
    }

    public boolean contains(ItemType item) {
        return getSectionType(item) != SECTION_UNKNOWN;
    }

    /**
     * Does not notify; the shown list changes only after the next filter run.
     */
    public void clear() {
        writeLock.lock();
        try {
            sectionMap.clear();
            uttermostSections[SECTION_UTMOST_BOTTOM] = null;
            uttermostSections[SECTION_UTMOST_TOP] = null;
        } finally {
            writeLock.unlock();
        }
    }
}
