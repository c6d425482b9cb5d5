package GalraVio;

///
/// An aliased expression is an expression that has an associated name.
///
class AliasedExpression extends Expression
{
   // The column label.
   private String alias;

   // True if the alias is quoted.
   private boolean isQuoted;

   /**
    * The alias does not change what the expression evaluates to; the state is copied from the
    * wrapped expression, which has to be a QueryStatement or a ClassCastException is thrown.
    */
   public AliasedExpression(Expression expression, String alias, boolean isQuoted)
   {
      super(expression.getContext(), expression.getToken());
      copyFrom((QueryStatement)expression);
      this.alias = alias;
      this.isQuoted = isQuoted;
   }

   public String getAlias()
   {
      return alias;
   }

   public boolean isQuoted()
   {
      return isQuoted;
   }
}
