package spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** QuadTree add, remove and range query, across a leaf split. */
public class QuadTreeTest {
    private static QuadTree.QuadTreeItem item(double x, double y) {
        Point point = new Point(x, y);
        return () -> point;
    }

    @Test
    public void addRemoveAndRangeQuery() {
        QuadTree tree = new QuadTree(0, 100, 0, 100);
        List<QuadTree.QuadTreeItem> items = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            QuadTree.QuadTreeItem item = item(i % 10 * 10 + 5, i / 10 * 10 + 5);
            items.add(item);
            tree.add(item);
        }
        tree.add(item(150, 50));

        Collection<?> lowerLeft = tree.query(new Bounds(0, 50, 0, 50));
        assertEquals(25, lowerLeft.size());
        assertEquals(80, tree.query(new Bounds(-10, 200, -10, 200)).size());

        QuadTree.QuadTreeItem gone = items.get(0);
        assertTrue(tree.remove(gone));
        assertFalse(tree.remove(gone));
        Collection<?> afterRemove = tree.query(new Bounds(0, 50, 0, 50));
        assertEquals(24, afterRemove.size());
        assertFalse(afterRemove.contains(gone));
    }
}
