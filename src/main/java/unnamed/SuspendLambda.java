/*
 * Base class that records its arity for getArity. toString renders the lambda through
 * Reflection.factory only when completion is null, and otherwise uses the superclass text.
 */
package unnamed;

public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase<Object> {
   public final int arity;

   public SuspendLambda(int arity, Continuation<Object> completion) {
      super(completion);
      this.arity = arity;
   }

   @Override
   public int getArity() {
      return this.arity;
   }

   @Override
   public String toString() {
      String rendered;
      if (this.completion == null) {
         rendered = Reflection.factory.renderLambdaToString(this);
         Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(this)");
      } else {
         rendered = super.toString();
      }

      return rendered;
   }
}
