package org.meldeno.system.util;

import java.util.HashMap;
import java.util.Vector;

/**
 * A XQuery to SQL parser. It converts a parsed XQuery query in a sql query.
 * The join conditions between consecutive entities are built from the foreign keys
 * registered with registerDBForeignKey.
 *
 */
public class XQuery2SQLParser extends XQueryParser
{
    private Vector _entities;
    private Vector _selectAtributes;
    private Vector _whereConditions;
    private Vector _joinConditions;
    private HashMap _foreingKeys = new HashMap();
    private String _actualCondition;

    /**
     * This method initializes the vectors of entities, select attributes, where conditions and join conditions.
     */
    protected void onStartParsing()
    {
        _entities = new Vector();
        _selectAtributes = new Vector();
        _whereConditions = new Vector();
        _joinConditions = new Vector();
    }

    /**
     * This method construct the SQL query
     */
    protected Object onEndParsing()
    {
        createJoinConditions();
        return createSQLQuery();
    }

    /**
     * Adds an entity to the entities vector
     * @param entity
     */
    protected void onEntity(String entity)
    {
        _entities.add(entity);
    }
    /**
     * Adds an attribute of the last entity to the select vector
     * @param name
     */
    protected void onAttribute(String name)
    {
        String entity = (String) _entities.get(_entities.size() - 1);
        _selectAtributes.add(entity + "." + name);
    }
    /**
     * Construct a "Field operator Value"
     * @param field
     * @param operator
     * @param value
     */
    protected void onCondition(String field, String operator, String value)
    {
        _actualCondition += field + " " + operator + " " + value;
    }
    /**
     * Called from Parser.
     */
    protected void onStartConditions()
    {
        _actualCondition = "";
    }
    /**
     * Adds a new condition to conditions vector
     */
    protected void onEndConditions()
    {
        _whereConditions.add(_actualCondition);
    }
    /**
     * Called from Parser, when it finds a "("
     */
    protected void onStartGroupConditions()
    {
        _actualCondition += "( ";
    }
    /**
     * Called from Parser, when it finds a ")"
     */
    protected void onEndGroupConditions()
    {
        _actualCondition += " ) ";
    }
    /**
     * Called from parser
     */
    protected void onOperatorOverConditions(String operator)
    {
        _actualCondition += " " + operator + " ";
    }

    /**
     * Register into the _foreingKeys the db information
     * @param xmlEntity1
     * @param att1
     * @param xmlEntity2
     * @param att2
     */
    public void registerDBForeignKey(String xmlEntity1, String att1, String xmlEntity2, String att2)
    {
        Pair p1 = new Pair(xmlEntity1, xmlEntity2);

        Pair p2 = new Pair(att1, att2);

        Vector v = (Vector)_foreingKeys.get(p1);
        if(v == null)
        {
            v = new Vector();
            _foreingKeys.put(p1, v);
        }

        v.add(p2);
    }
    /**
     * Adds Join conditions
     * @param entity1
     * @param entity2
     */
    private void addJoinCondition(String entity1, String entity2)
    {
        Pair p1 = new Pair(entity1, entity2);

        // get atributes (join conditions)
        Vector joinAtt = (Vector)_foreingKeys.get(p1);
        // Construct first the atributes conditions (a.Exp=b.Exp)
        if(joinAtt != null)
            for(int i = 0; i < joinAtt.size(); i++)
            {
                Pair pAtt = (Pair) joinAtt.get(i);
                _joinConditions.add(entity1 + "." + pAtt.getId1() + " = " + entity2 + "." + pAtt.getId2());
            }
    }
    /**
     * Adds join conditions between consecutive entities to _joinConditions
     */
    private void createJoinConditions()
    {
        for(int i = 1; i < _entities.size(); i++)
        {
            addJoinCondition((String) _entities.get(i - 1), (String) _entities.get(i));
        }
    }
    /**
     * Construct the SQL query
     * @return an Sqlquery
     */
    private String createSQLQuery()
    {
        String sqlQ = "";

        // Select
        sqlQ += "SELECT ";
        for(int i = 0; i < _selectAtributes.size(); i++)
        {
            sqlQ += _selectAtributes.get(i);
            if(i != _selectAtributes.size() - 1)
                sqlQ += ", ";
        }

        // FROM
        sqlQ += " FROM ";

        // Entities
        for(int i = 0; i < _entities.size(); i++)
        {
            sqlQ += _entities.get(i);
            if(i != _entities.size() - 1)
                sqlQ += ", ";
        }

        // WHERE
        if(_whereConditions.size() > 0 || _joinConditions.size() > 0)
            sqlQ += " WHERE ";

        // conditions
        for(int i = 0; i < _whereConditions.size(); i++)
        {
            sqlQ += _whereConditions.get(i);
            if(i != _whereConditions.size() - 1)
                sqlQ += " AND ";
        }
        // join conditions

        if(_whereConditions.size() > 0 && _joinConditions.size() > 0)
            sqlQ += " AND ";

        for(int i = 0; i < _joinConditions.size(); i++)
        {
            sqlQ += _joinConditions.get(i);
            if(i != _joinConditions.size() - 1)
                sqlQ += " AND ";
        }

        return sqlQ;
    }
    /**
     * Dumps the information passed to parser
     */
    private void dump()
    {
        System.out.println("");
        System.out.print("Entities: ");
        for(int i = 0; i < _entities.size(); i++)
            System.out.print(_entities.get(i) + ", ");
        System.out.println("");
        System.out.print("Select Atributes: ");
        for(int i = 0; i < _selectAtributes.size(); i++)
            System.out.print(_selectAtributes.get(i) + ", ");
        System.out.println("");
        System.out.print("Where Conditions: ");
        for(int i = 0; i < _whereConditions.size(); i++)
            System.out.print(_whereConditions.get(i) + ", ");
        System.out.println("");
        System.out.print("Join Conditions: ");
        for(int i = 0; i < _joinConditions.size(); i++)
            System.out.print(_joinConditions.get(i) + ", ");
        System.out.println("");
    }

    /**
     * Internal class to conctain two id tuple
     */
    private class Pair
    {
        private String _id1;
        private String _id2;

        public Pair(String id1, String id2)
        {
            _id1 = id1;
            _id2 = id2;
        }

        public String getId1()
        {
            return _id1;
        }

        public String getId2()
        {
            return _id2;
        }

        public int hashCode()
        {
            return _id1.hashCode() & _id2.hashCode();
        }

        public boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(obj instanceof Pair)
            {
                Pair tmp = (Pair) obj;
                return tmp.getId1().equals(_id1) && tmp.getId2().equals(_id2);
            }
            else
                return false;
        }
    }
}
