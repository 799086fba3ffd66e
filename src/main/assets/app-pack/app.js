// Shows the route the page was opened with and the current chapter, read through /local-db/.
(function () {
  var query = new URLSearchParams(location.search);
  var state = window.__TALVEVIA_INIT__ || {};
  var shown = '';

  function render(next) {
    state = next || state;
    document.getElementById('route').textContent = state.route || query.get('route') || '/';
    var book = state.book || 'GEN';
    var chapter = state.ch || 1;
    if (book + '.' + chapter === shown) return;
    shown = book + '.' + chapter;
    fetch('/local-db/chapter?b=' + encodeURIComponent(book) + '&c=' + chapter)
      .then(function (r) { return r.json(); })
      .then(function (data) {
        document.getElementById('title').textContent = (data.bookName || book) + ' ' + chapter;
        var list = document.getElementById('verses');
        list.textContent = '';
        (data.verses || []).forEach(function (v) {
          var p = document.createElement('p');
          var n = document.createElement('sup');
          n.textContent = v.number + ' ';
          p.appendChild(n);
          p.appendChild(document.createTextNode(v.text));
          list.appendChild(p);
        });
      });
  }

  window.talveviaUpdateState = render;
  render();
  if (window.talveviaNative) window.talveviaNative.send('bootHealthy', {});
})();
