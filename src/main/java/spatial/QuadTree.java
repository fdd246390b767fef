/*
 * Spatial index of point items inside a fixed rectangle. add sends each item down to the leaf
 * whose quadrant holds its position, and a leaf with more than 50 items splits into four children
 * unless it is at depth 40. Items live only in leaves; an inner node holds just its four children.
 * query visits only nodes whose bounds intersect the search rectangle. remove follows the same
 * path as insert, so an item's position must not change while it is stored, or the item is
 * searched for in the wrong leaf.
 */
package spatial;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QuadTree {
	/**
	 * Positions are read on add, on remove and again when a leaf splits, so each read must give
	 * the same point.
	 */
	public interface QuadTreeItem {

	    public Point getPosition();
	}


	private final Bounds bounds;
	/**
	 * Null for a leaf; otherwise four subtrees in the order low-x/low-y, high-x/low-y,
	 * low-x/high-y, high-x/high-y, which insert and removeAt index by 0 to 3.
	 */
	private List children;
	private final int depth;
	/**
	 * Created on the first insert and set back to null when the node splits; as a LinkedHashSet it
	 * stores an item only once and iterates in insertion order.
	 */
	private Set items;

	public QuadTree(double minX, double maxX, double minY, double maxY)
    {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth)
    {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

	private void collectItems(Bounds searchBounds, Collection collection)
    {
        // Prunes whole subtrees whose bounds miss the search rectangle.
        if (!bounds.intersects(searchBounds))
        {
            return;
        }
        if (children != null)
        {
            QuadTree child;
            // The loop's update clause recurses into each child after the body fetches it.
            for (Iterator iterator = children.iterator(); iterator.hasNext(); child.collectItems(searchBounds, collection))
            {
                child = (QuadTree)iterator.next();
            }

        } else
        if (items != null)
        {
            // A leaf lying wholly inside the search rectangle contributes all its items without
            // per-item tests.
            if (searchBounds.contains(bounds))
            {
                collection.addAll(items);
                return;
            }
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) 
            {
                QuadTreeItem item = (QuadTreeItem)iterator.next();
                if (searchBounds.contains(item.getPosition()))
                {
                    collection.add(item);
                }
            }
        }
    }

    public QuadTree(Bounds bounds)
    {
        this(bounds, 0);
    }

    private QuadTree(Bounds bounds, int depth)
    {
        children = null;
        this.bounds = bounds;
        this.depth = depth;
    }

    private boolean removeAt(double x, double y, QuadTreeItem item)
    {
        if (children != null)
        {
            // A point on a midline goes to the higher quadrant: in bounds 0 to 10, x = 5 is not
            // less than midX 5, so it goes to index 1 or 3.
            if (y < bounds.midY)
            {
                if (x < bounds.midX)
                {
                    return ((QuadTree)children.get(0)).removeAt(x, y, item);
                } else
                {
                    return ((QuadTree)children.get(1)).removeAt(x, y, item);
                }
            }
            if (x < bounds.midX)
            {
                return ((QuadTree)children.get(2)).removeAt(x, y, item);
            } else
            {
                return ((QuadTree)children.get(3)).removeAt(x, y, item);
            }
        }
        if (items == null)
        {
            return false;
        } else
        {
            // False if the item is not in this leaf.
            return items.remove(item);
        }
    }

    private void insert(double x, double y, QuadTreeItem item)
    {
        if (children != null)
        {
            if (y < bounds.midY)
            {
                if (x < bounds.midX)
                {
                    ((QuadTree)children.get(0)).insert(x, y, item);
                    return;
                } else
                {
                    ((QuadTree)children.get(1)).insert(x, y, item);
                    return;
                }
            }
            if (x < bounds.midX)
            {
                ((QuadTree)children.get(2)).insert(x, y, item);
                return;
            } else
            {
                ((QuadTree)children.get(3)).insert(x, y, item);
                return;
            }
        }
        if (items == null)
        {
            items = new LinkedHashSet();
        }
        items.add(item);
        // Split a full leaf unless the maximum depth is reached
        if (items.size() > 50 && depth < 40)
        {
            subdivide();
        }
    }

    // Splits this node into four quadrants and moves its items into them
    private void subdivide()
    {
        children = new ArrayList(4);
        // Children get depth + 1, which is how the depth limit of 40 is reached.
        children.add(new QuadTree(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
        children.add(new QuadTree(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));
        Set oldItems = items;
        // Clearing items before reinsertion makes insert, which now sees children, route each item
        // into a child rather than back into this set.
        items = null;
        for (Iterator iterator = oldItems.iterator(); iterator.hasNext();) {
        	QuadTreeItem item = (QuadTreeItem)iterator.next();
        	insert(item.getPosition().x, item.getPosition().y, item);
        }
    }

    public void add(QuadTreeItem item)
    {
        Point position;
        position = item.getPosition();
        // Items outside the root bounds are dropped without notice.
        if (!bounds.contains(position.x, position.y))
        {
            return;
        }
        insert(position.x, position.y, item);
    }

    public boolean remove(QuadTreeItem item)
    {
        Point position;
    	
    	position = item.getPosition();
        // Same bounds check as add, so an item that add dropped reports false here.
        if (!bounds.contains(position.x, position.y))
        {
            return false;
        } else
        {
            return removeAt(position.x, position.y, item);
        }
    }

    public Collection query(Bounds searchBounds)
    {
        // Each call returns a new list, filled in the order the tree is traversed.
        ArrayList results = new ArrayList();
        collectItems(searchBounds, results);
        return results;
    }

}
