package unnamed;

public class TextBase extends AppException {

    public TextBase(){
		super((String) null);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * <pre>
	 * 親クラス AppException のコンストラクタを呼び出します。
	 * 
	 * </pre>
	 * @param text String 例外の説明
	 */
	public TextBase(String text){
		super(text);
	}
}
