/*
 * Base for leaf nodes built from a ValueReader whose final getChildren and hasChildren return null
 * and false.
 */
package de.telretra;

import java.util.List;

public abstract class AbstractNullListRecord extends NodeBase
{
    public AbstractNullListRecord(ValueReader vr)
    {
        super(vr);
    }

    @Override final public List getChildren()
    {
        return null;
    }

    @Override final public boolean hasChildren()
    {
        return false;
    }
}
