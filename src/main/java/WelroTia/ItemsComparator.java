/*
 * Orders items by descending probability, parsed from each item's QueryInfo prob string, so
 * sorting puts the most probable first; equal values compare as 0.
 */
package WelroTia;

import java.util.Comparator;

class ItemsComparator implements Comparator<Item>
{
	public int compare(Item n1, Item n2)
	{
		if (Double.parseDouble(n1.getInfo().prob)<Double.parseDouble(n2.getInfo().prob))
		{
           return 1;
       }
       return Double.parseDouble(n1.getInfo().prob)>Double.parseDouble(n2.getInfo().prob) ? -1 : 0;
   }
}
