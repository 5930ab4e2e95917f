package nortadex.com.frame.model.functional;

public interface IFunction1<I, R> {
    R call(I value);
}
