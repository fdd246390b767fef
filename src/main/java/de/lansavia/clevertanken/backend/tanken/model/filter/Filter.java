package de.lansavia.clevertanken.backend.tanken.model.filter;

public enum Filter{
    /**
     * Ids are fixed per constant and do not depend on ordinal(), so reordering constants keeps
     * them stable.
     */
    MAGIC(0), PREIS(1), ALPHABET(2), DISTANZ(3);

    private int id;

    /**
     * constructor to set id
     * @param id
     */
    Filter(int id){
        this.id=id;
    }

    /**
     * Return id of filter
     * @return int
     */
    public int getId(){
        return id;
    }

    /**
     * returns the filter with the given id
     * @param id
     * @return the matching filter, or null if there is none
     */
    public static Filter getFilterById(int id){
        for(Filter f : values()){
            if(f.getId()==id){
                return f;
            }
        }
        //no filter with this id
        return null;

    }

}
