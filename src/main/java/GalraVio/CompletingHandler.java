/*
 * Completes on any event it handles, ignoring all arguments; newInstance returns a fresh one.
 */
package GalraVio;

class CompletingHandler extends HandlerBase {

  @Override
  protected Handler newInstance() {
    return new CompletingHandler();
  }

  @Override
  public void handle(int event, boolean tokenMode, BindContext source) {
    complete();
  }

}
