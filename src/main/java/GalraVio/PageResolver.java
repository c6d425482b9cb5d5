/*
 * Resolves queries by delegating to a SubqueryResolver; resolveWith ignores the caller's strict
 * flag and always uses the resolver's own isStrict setting.
 */
package GalraVio;

class PageResolver extends ResolverBase {
   private SubqueryResolver resolver;

   public PageResolver(SubqueryResolver resolver, ResolveContext options, ResolveOptions ctx) {
      super(options, ctx);
      this.resolver = resolver;
   }

   @Override
   protected SubqueryQuery resolve(ResolveContext options) throws Exception {
      return this.resolver.resolveQuery(options);
   }

   @Override
   protected MockQueryRunner resolveWith(ResolveTarget query, ResolveContext options, boolean strict) throws Exception {
      return super.resolveWith(query, options, this.resolver.isStrict());
   }
}
