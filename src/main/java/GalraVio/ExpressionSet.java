package GalraVio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 
 * Set of PredicateTerm objects.
 */
public class ExpressionSet 
{
	/**
	 * List of terms in the set.
	 */
	private List<PredicateTerm> terms;
	
	/**
	 * Compiled final expression.
	 */
	private PredicateTerm compiled;
	
	/**
	 * Propagated by OR through multiply and union.
	 */
	private boolean outer;

  	public ExpressionSet(List<PredicateTerm> terms, boolean outer) 
	{
    	this.terms = terms;
    	this.outer = outer;
  	}

    public ExpressionSet(boolean value, String key, Boolean negated, PropagationMap map) 
	{
      	this(value, key, negated, map, false);
    }

    public ExpressionSet(boolean value, String key, Boolean negated, PropagationMap map,  boolean outer) 
	{
      // Wraps a single term.
      this(new PredicateTerm(value, key, negated, false, map), outer);
    }

	private ExpressionSet(PredicateTerm simpleTerm, boolean outer) 
	{
		terms = new ArrayList<PredicateTerm>();
		terms.add(simpleTerm);
		this.outer = outer;
	}

	public boolean isOuter() 
	{
		return outer;
	}

	/**
	 * Cross product of this set with another.
	 */
	public ExpressionSet multiply(ExpressionSet other, QueryExpression expression) throws Exception 
	{
		ArrayList<PredicateTerm> products = new ArrayList<PredicateTerm>();
		// Cross product: m terms times n terms gives up to m*n products, whatever term1.multiply
		// appends.
		for (PredicateTerm term1 : this.terms) 
		{
			for (PredicateTerm term2 : other.terms) 
				term1.multiply(term2, products, expression);
		}
		return new ExpressionSet(products, this.outer || other.outer);
	}

	/**
   	* Union of this set with another.
   	*/
  	public ExpressionSet union(ExpressionSet other) 
	{
    	// Collect the distinct products.
    	HashSet<PredicateTerm> products = new HashSet<PredicateTerm>();
    	for(PredicateTerm termOne : this.terms)
    	{
      		for(PredicateTerm termTwo : other.terms)
      		{
        		PredicateTerm product = termOne.merge(termTwo, false);
        		// When two terms cannot be merged, both are kept.
        		if(product == null) 
				{
					products.add(termOne);
					products.add(termTwo);
				} 
				else
					products.add(product);
      		}
    	}
      	
		// Iteration order of the HashSet decides the term order.
		List<PredicateTerm> uniques = new ArrayList<PredicateTerm>();
		for(PredicateTerm term : products)
			uniques.add(term);
		
		return new ExpressionSet(uniques, this.outer || other.outer);
  	}

	/**
	 * Folds all terms into a single term.
	 */
	public ExpressionSet reduce(QueryExpression expr) throws Exception 
	{
		// Requires at least one term; only the first product of each step is kept.
		PredicateTerm reduced = terms.get(0).copy();
		List<PredicateTerm> products = new ArrayList<PredicateTerm>();
		for (int i = 1; i < terms.size(); i++) 
		{
			reduced.multiply(terms.get(i).copy(), products, expr);
			reduced = products.get(0);
			products.clear();
		}
		return new ExpressionSet(reduced, outer);
	}

	/**
	 * Compile the set into a final predicate.
	 */
	public void compile() 
	{
		// Throws on an empty set; always-false terms are merged before they are removed.
		PredicateTerm comp = terms.get(0);
		boolean hasFalse = comp.isAlwaysFalse();
		for (int i = 1; i < terms.size(); i++) 
		{
			PredicateTerm term = terms.get(i);
			hasFalse = hasFalse || term.isAlwaysFalse();
			comp = comp.merge(term, true);
		}
		if (hasFalse) 
		{
			// Drop the always-false terms.
			List<PredicateTerm> newTerms = new ArrayList<PredicateTerm>();
			for (PredicateTerm term : terms) 
			{
				if (!term.isAlwaysFalse()) 
					newTerms.add(term);
			}
			terms = newTerms;
		}
		compiled = comp;
	}

	/**
	 * @return True if the compiled expression is always true.
	 */
	public boolean isAlwaysTrue() 
	{
		// Requires compile() to have been called first, or it throws on a null field.
		return compiled.isAlwaysTrue();
	}

	/**
	 * @return True if the compiled expression is always false.
	 */
	public boolean isAlwaysFalse() 
	{
		return compiled.isAlwaysFalse();
	}

	/**
	 * @return True if containing more than 1 term.
	 */
	public boolean hasMultipleTerms() 
	{
		return terms.size() > 1;
	}

	public List<PredicateTerm> getTerms() 
	{
		return terms;
	}

	@Override
	public String toString() 
	{
		// Compiles lazily on first use.
		if (compiled == null) compile();
		return compiled.getText();
	}
}
