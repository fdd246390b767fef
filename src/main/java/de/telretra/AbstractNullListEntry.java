/*
 * Base for leaf nodes built from a ValueReader: getChildren returns null and the final hasChildren
 * reports false.
 */
package de.telretra;

import java.util.List;

public abstract class AbstractNullListEntry extends NodeBase
{
    public AbstractNullListEntry(ValueReader vr)
    {
        super(vr);
    }

    @Override public List getChildren()
    {
        return null;
    }

    @Override final public boolean hasChildren()
    {
        return false;
    }
}
